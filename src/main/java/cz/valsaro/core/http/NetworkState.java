package cz.valsaro.core.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A request URL taken apart into its base and its query, so that parameters can be appended
 * before the URL is put together again (CustomerApiRequest.getUrl).
 */
public final class NetworkState {

    public final String baseUrl;

    /**
     * The query with its leading '?', or null while it has no parameter.
     */
    public StringBuilder query;

    public NetworkState(String url) {
        int index = url.indexOf('?');
        if (index < 0) {
            baseUrl = url;
        } else {
            baseUrl = url.substring(0, index);
            query = new StringBuilder(url.substring(index));
        }
    }

    /**
     * Appends name=value, URL-encoded in UTF-8.
     */
    public void addParam(String name, String value) {
        if (query == null) {
            query = new StringBuilder("?");
        } else if (query.length() > 1) {
            query.append('&');
        }
        try {
            query.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported", e);
        }
    }
}
