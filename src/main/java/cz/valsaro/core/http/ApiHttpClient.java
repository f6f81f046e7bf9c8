/*
 * The transport contract that HttpNetwork sends each built request through. The original request
 * object travels with it so an implementation can choose its behaviour per request type.
 */
package cz.valsaro.core.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;

public interface ApiHttpClient
{
    HttpResponse execute(HttpUriRequest request, HttpRequest<?> requestObject) throws IOException;
    void setUserAgent(String userAgent);
    CookieStore getCookieStore();
}
