/*
 * Wraps an Android Uri and splits it into a host-taken msisdn, a list of path segments with empty
 * parts stored as null, and the raw query and scheme. Single query-parameter lookups are passed
 * through to the wrapped Uri.
 */
package cz.valsaro.selfcare.push;

import android.net.Uri;

import cz.valsaro.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UriResolver {
    String msisdn;
    List<String> segments;
    private String query;
    String scheme;
    private Uri uri;

    public UriResolver(Uri uri) {
        this.uri = uri;
        String path = uri.getEncodedPath();
        query = uri.getQuery();
        scheme = uri.getScheme();
        if (StringUtils.isEmpty(path))
            segments = Collections.emptyList();
        else {
            // Only one trailing slash is dropped, so "/a/b/" gives [a, b]. The -1 split limit
            // keeps inner empty parts, so "/a//b" gives [a, null, b].
            if (path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
            String[] pathSegments = path.split("/", -1);
            segments = new ArrayList<>();
            // msisdn is read only on this non-empty-path branch, so a Uri with no path leaves it
            // null even when a host is present.
            msisdn = uri.getHost();
            if (StringUtils.isEmpty(msisdn))
                msisdn = null;
            // the first element is the empty part before the leading slash
            for (int i = 0; i < pathSegments.length; i++) {
                if (i != 0) {
                    List<String> list = segments;
                    String s = pathSegments[i];
                    if (StringUtils.isEmpty(s))
                        s = null;
                    list.add(s);
                }
            }
        }
    }

    public final String getQueryParam(String param) {
        return uri.getQueryParameter(param);
    }

    @Override
    public final String toString() {
        return "MomutUriResolver{msisdn='" + msisdn + "', segments=" + segments + ", queries='" + query + "', scheme='" + scheme + "'}";
    }
}
