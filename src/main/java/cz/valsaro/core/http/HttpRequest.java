package cz.valsaro.core.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import org.apache.http.client.CookieStore;

/**
 * Representation of http request.
 *
 */
public abstract class HttpRequest<T> implements Comparable<HttpRequest<T>> {

    /**
     * Default http methods
     */
    public static enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    /**
     * Default encoding for POST parameters
     */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /** Default encoding for handling http response */
    private static final String DEFAULT_CONTENT_TYPE_ENCODING = "UTF-8";

    private HttpMethod method;

    private String url;

    /**
     * Setting it changes only what isCanceled returns. ResponseDeliverer checks it and delivers a
     * cancel instead of a result.
     */
    private boolean canceled;

    public HttpRequest(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * Returns to which result type is result(String, Integer, etc) evaluated during network response process.
     */
    public abstract T parseNetworkResponse(NetworkResponse response) throws ParseError;

    public Response<T> getResponse(NetworkResponse networkResponse) throws ParseError {
        return new Response<T>(parseNetworkResponse(networkResponse));
    }

    /**
     * Method for getting response charset.
     */
    public static String parseCharset(Map<String, String> headers) {
        // Example: "text/html; charset=ISO-8859-2" yields ISO-8859-2. The first segment, the media
        // type, is skipped. A missing header or a header without a charset yields UTF-8.
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                // A parameter without exactly one '=' is ignored. The name must equal "charset"
                // exactly, and the value is returned as written, quotes included.
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return DEFAULT_CONTENT_TYPE_ENCODING;
    }

    public HttpMethod getMethodType() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        // The default map is immutable, so subclasses return their own map rather than adding to
        // this one.
        return Collections.emptyMap();
    }

    /**
     * Not supported, cookies are handled by the cookie store.
     */
    @Deprecated
    public final Map<String, String> getHeaderCookies() {
        // Always throws; cookies are changed through modifyCookies instead.
        throw new UnsupportedOperationException("Use cookie store instead.");
    }

    /**
     * Override when cookie modification needed before request dispatched over network
     */
    public void modifyCookies(CookieStore cookieStore) {

    }

    /**
     * Content type for request body, will be set as request param.
     */
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     *
     * Parameters provided for http request
     *
     * @return a {@link Map} of parameters
     */
    public Map<String, String> getParams() {
        return null;
    }

    /**
     * Method for providing raw data with request
     *
     * @return body bytes
     */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        // A null map and an empty map both give a null body, not zero bytes.
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded byte array.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each pair is written as key=value&, so the result keeps a trailing '&': {a=1,
                // b=2} gives a=1&b=2&. Pair order follows the map's iteration order.
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // The checked exception is wrapped. It can only happen if getParamsEncoding returns a
            // charset the platform lacks.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Returns which encoding params will use, override method if needed.
     */
    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    /**
     * Cancels this request.
     *
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * Check if this request was canceled.
     *
     */
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public int compareTo(HttpRequest<T> another) {
        // All requests compare equal, so any ordering built on compareTo gives them the same rank.
        return 0;
    }
}
