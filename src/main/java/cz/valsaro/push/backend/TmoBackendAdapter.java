/*
 * Sends POST requests to the TMO server and accepts a reply only if its first line is one of the
 * expected strings; it also derives the package and version names used with that server.
 * postRequest returns the matched line and turns any failure into a TmoError, whether it comes
 * from the connection, a non-2xx status or an unexpected body. setOf builds the set of accepted
 * replies that postRequest takes.
 */
package cz.valsaro.push.backend;

import android.content.Context;

import cz.valsaro.push.utils.PackagesUtils;
import cz.valsaro.push.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * Talks to TMO server
 */
public final class TmoBackendAdapter {

    /**
     * Checked error thrown by postRequest for every failure, with the underlying exception kept as
     * its cause.
     */
    public static class TmoError extends IOException {

        public TmoError(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Raised when the status is 2xx but the first line is missing or not accepted; postRequest
     * then wraps it in a TmoError, so callers find it as the cause.
     */
    public static class TmoResponseError extends TmoError {

        private String message;

        public TmoResponseError(String message) {
            super(null);
            this.message = message;
        }
    }

    public static String postRequest(final String url, Map<String, String> headers, final Set<String> validResponse, SSLContext sslContext) throws TmoError {
        HttpURLConnection conn = null;
        try {
            URL consentUrl = new URL(url);
            // The selfcare.server setting (http://host:port) takes every request, path and query kept.
            String server = System.getProperty("selfcare.server");
            if (server != null) {
                consentUrl = new URL(server + consentUrl.getFile());
            }
            conn = (HttpURLConnection) consentUrl.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Only HTTPS connections use the given SSLContext, so a plain http URL never touches
            // it; on HTTPS a null sslContext throws, and that also ends up wrapped as a TmoError.
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
                // Each check is handed to the default hostname verifier as it is at the moment of
                // the call.
                httpsConn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                });
            }

            for (String header : headers.keySet()) {
                Logger.log("add header [%s:%s]", header, headers.get(header));
                conn.addRequestProperty(header, headers.get(header));
            }

            conn.connect();
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            // Only 200 to 299 count as success; for example, 302 and 404 both throw, so redirects
            // are treated as failures.
            if (responseCode < 200 || responseCode >= 300) {
                Logger.log("TMO http request [url = %s] failed [responseCode = %d, responseMessage = %s]", url, responseCode, responseMessage);
                throw new IOException(String.format("TMO http request [url = %s] failed [responseCode = %d, responseMessage = %s]", url, responseCode, responseMessage));
            }
            Logger.log("TMO http request [url = %s] SUCCESS [responseCode = %d, responseMessage = %s]", url, responseCode, responseMessage);
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String responseStr;
            try {
                // Only the first line of the body is read and compared, and anything after it is
                // ignored.
                responseStr = rd.readLine();
            } finally {
                rd.close();
            }
            Logger.log("TMO http request [response = %s]", responseStr);
            if (responseStr == null || !validResponse.contains(responseStr)) {
                Logger.log("TMO http request [url = %s] FAILED");
                throw new TmoResponseError("null or bad response string: " + responseStr);
            }
            return responseStr;
        } catch (Throwable e) {
            throw new TmoError(e);
        } finally {
            // Runs on both success and failure, so the connection is released however the method
            // exits.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Duplicate items collapse into one element, and calling it with no arguments gives an empty
     * set.
     */
    public static <E> HashSet<E> setOf(E... items) {
        HashSet<E> hashSet = new HashSet<>(2);
        Collections.addAll(hashSet, items);
        return hashSet;
    }

    /**
     * Each suffix is checked once, in the order debug, test, demo, beta. replace removes every
     * occurrence, not just the suffix. For example, "cz.valsaro.selfcare.beta" becomes
     * "cz.valsaro.selfcare" and then "cz.t-mobile.selfcare".
     */
    public static String getPackageName(Context cntx) {
        //package
        String pkg = PackagesUtils.getAppPackageName(cntx);
        if (pkg.endsWith(".debug")) {
            pkg = pkg.replace(".debug", "");
        }
        if (pkg.endsWith(".test")) {
            pkg = pkg.replace(".test", "");
        }
        if (pkg.endsWith(".demo")) {
            pkg = pkg.replace(".demo", "");
        }
        if (pkg.endsWith(".beta")) {
            pkg = pkg.replace(".beta", "");
        }
        if (pkg.contains("cz.valsaro.selfcare")) {
            pkg = "cz.t-mobile.selfcare";
        }
        return pkg;
    }

    /**
     * Returns null when no version name is available; otherwise every space becomes an underscore,
     * so "2.1 beta 3" gives "2.1_beta_3".
     */
    public static String getVersionName(Context cntx) {
        String verName = PackagesUtils.getApplicationVersionName(cntx);
        if (verName == null) {
            return null;
        }

        return verName.replaceAll(" ", "_");
    }
}
