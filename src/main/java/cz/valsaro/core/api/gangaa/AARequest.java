/*
 * Common base for these requests: it joins the base URL and a relative path into one URL, and adds
 * a gPcookie cookie with the value 1 to the cookie store.
 */
package cz.valsaro.core.api.gangaa;

import android.net.Uri;

import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.JsonRequest;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public abstract class AARequest<T> extends JsonRequest<T> {

    public AARequest(HttpRequest.HttpMethod method, String baseUrl, String partialUrl, Class<T> clazz) {
        super(method, baseUrl + partialUrl, clazz);
    }

    @Override
    public void modifyCookies(CookieStore cookieStore) {
        BasicClientCookie newCookie = new BasicClientCookie("gPcookie", "1");
        // The domain is the host of the full joined URL, so the cookie matches whatever server the
        // base URL points to.
        newCookie.setDomain(Uri.parse(getUrl()).getHost());
        cookieStore.addCookie(newCookie);
    }

}
