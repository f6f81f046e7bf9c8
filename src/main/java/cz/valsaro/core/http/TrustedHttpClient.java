/*
 * Apache DefaultHttpClient subclass that sets up HTTP/1.1, UTF-8, browser-compatible cookies and
 * one-minute timeouts, and sends https through its own socket factory. Because the super
 * constructor gets nulls, params and the connection manager come from the overridden factory
 * methods. For https, createSocket opens an SSLSocket from the platform
 * SSLCertificateSocketFactory, saves the device's enabled cipher suites to session preferences,
 * limits protocols to TLSv1.2 when available, sets SNI and then checks the hostname strictly.
 * PinnedTrustManager compares the leaf certificate's SHA-1 hex fingerprint with a configured pin.
 */
package cz.valsaro.core.http;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.util.LogCategory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.cookie.params.CookieSpecPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP client using TLS sockets with strict hostname verification.
 */
public class TrustedHttpClient extends DefaultHttpClient implements ApiHttpClient {

    public TrustedHttpClient() {
        // The byte argument only selects the other constructor; its value is never read.
        this(((byte)0));
    }

    public TrustedHttpClient(byte b) {
        super(null, null);
        // DefaultHttpClient constructor is called with nulls, so params and connection manager are created
        // lazily by createHttpParams and createClientConnectionManager overridden below.
    }

    /**
     * Creating http default params
     */
    @Override
    protected HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
        // Cookies go out in one Cookie header, and circular redirects are followed rather than
        // rejected.
        params.setBooleanParameter(CookieSpecPNames.SINGLE_COOKIE_HEADER, true);
        params.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

        // Set timeouts - one minute for each thing.
        int timeout = 60000;
        // The same 60000 ms limit applies to connecting and to waiting for data on the socket.
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        return params;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        try {
            SchemeRegistry registry = new SchemeRegistry();
            // Plain http uses the standard factory on port 80; https on 443 goes through
            // VerifyingSocketFactory, so every https connection gets the TLS setup and hostname
            // check below.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", new VerifyingSocketFactory(), 443));
            return new ThreadSafeClientConnManager(getParams(), registry);
        } catch (Exception ignored) {
            // Setup failures are rethrown unchecked, because this overridden method cannot declare
            // checked exceptions.
            throw new RuntimeException(ignored);
        }
    }

    public final CookieStore getClientCookieStore() {
        // Returns this client's own store, so cookies carry over between requests made through
        // this instance.
        return getCookieStore();
    }

    @Override
    public final HttpResponse execute(HttpUriRequest httpUriRequest, HttpRequest<?> request) throws IOException {
       // The HttpRequest argument is ignored; only the already built Apache request is executed.
       return execute(httpUriRequest);
    }

    @Override
    public final void setUserAgent(String userAgent) {
        HttpParams params = getParams();
        // Stored in the client params, so the agent applies to every later request from this
        // client.
        params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
    }


    /**
     * Tries TLSv1.2, then TLSv1.1, then SSL, and returns the first context the platform provides,
     * or null if none is available. createSocket reads only its protocol name.
     */
    public static SSLContext createSslContext() {
        SSLContext serverContext;
        try {
            try {
                serverContext = SSLContext.getInstance("TLSv1.2");
            } catch (NoSuchAlgorithmException ignored) {
                try {
                   serverContext = SSLContext.getInstance("TLSv1.1");
                } catch (NoSuchAlgorithmException ignored2) {
                    serverContext = SSLContext.getInstance("SSL");
                }
            }
        } catch (Exception e) {
            return null;
        }
        return serverContext;
    }

    /**
     * Trust manager whose checks accept any chain; it is installed only when trustAll is set.
     */
    private final class TrustAllManager implements X509TrustManager {
        @Override
        public final void checkClientTrusted(X509Certificate[] chain, String authType) {}

        @Override
        public final void checkServerTrusted(X509Certificate[] chain, String authType) {}

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }


    /**
     * Accepts a server only when the SHA-1 of the first certificate in its chain equals the
     * configured pin.
     */
    private static class PinnedTrustManager implements X509TrustManager {

        private String pin = null;
        private final X509Certificate[] EMPTY_CERTIFICATES = new X509Certificate[0];

        public PinnedTrustManager(String key) {
            this.pin = key;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return EMPTY_CERTIFICATES;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String string) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
            // Without a pin no certificate can match, so the chain is rejected outright.
            if (this.pin == null) {
                throw new CertificateException("Requires a non-null certificate key in SHA-1 format to match.");
            }

            // Non-hex characters are removed, so a pin written as AB:CD:EF becomes ABCDEF; the
            // comparison below ignores case.
            String expectedPin = pin.replaceAll("[^a-fA-F0-9]+","");

            // Only the first certificate, the server's own, is checked; the rest of the chain is
            // not examined.
            X509Certificate certificate = xcs[0];
            try {
                String certPin = toSha1Hex(certificate);
                if (!expectedPin.equalsIgnoreCase(certPin)) {
                    CertificateException e = new CertificateException("Certificate key [" + certPin + "] doesn't match expected value.");
                    throw e;
                }
            } catch (NoSuchAlgorithmException ex) {
                throw new CertificateException("Unable to check self-signed cert, unknown algorithm. " + ex.toString());
            }
        }



        private static String toSha1Hex(X509Certificate cert) throws NoSuchAlgorithmException, CertificateEncodingException {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // Hashes the whole DER encoding of the certificate, not just its public key.
            sha1.update(cert.getEncoded());
            byte[] digest = sha1.digest();
            final char[] HEX_DIGITS =
                    {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                            '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            StringBuffer result = new StringBuffer(2 * digest.length);
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, high nibble first: for 0xA7, (b &
                // 0xf0) >> 4 is 10 giving 'a' and b & 0x0f is 7, so "a7"; a 20-byte digest gives
                // 40 characters.
                int i = (b & 0xf0) >> 4;
                result.append(HEX_DIGITS[i]);
                result.append(HEX_DIGITS[b & 0x0f]);
            }
            return result.toString();
        }
    }



    private class VerifyingSocketFactory implements LayeredSocketFactory {

        /**
         * StrictHostnameVerifier requires the host to match a name in the certificate, with a
         * wildcard covering only one label.
         */
        private final HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

        private final boolean trustAll;
        private final String pin;

        /**
         * With trustAll false and no pin, sockets keep the default trust managers and get the
         * strict hostname check.
         */
        public VerifyingSocketFactory() {
            this.trustAll = false;
            this.pin = null;
        }

        @Override
        public boolean isSecure(Socket sock) {
            // An SSLSocket counts as secure only while it is connected.
            if (sock instanceof SSLSocket) {
                return sock.isConnected();
            } else {
                return false;
            }
        }

        @Override
        public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) {
            return null;
        }

        @Override
        public Socket createSocket() {
            return null;
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // When autoClose is set the plain socket is closed, because a separate TLS socket is
            // opened directly to the host.
            if (autoClose) {
                socket.close();
            }
            // Platform factory with a 60000 ms handshake timeout; its trust managers are replaced
            // only for trustAll or a pin.
            SSLCertificateSocketFactory sf = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(60000);
            if (trustAll) {
                sf.setTrustManagers(new TrustManager[] { new TrustAllManager() });
            } else if (pin != null) {
                sf.setTrustManagers(new TrustManager[] {new PinnedTrustManager(pin)});
            }
            SSLSocket ss = (SSLSocket) sf.createSocket(InetAddress.getByName(host), port);
            ss.setSoTimeout(60000);
            // Store the cipher suites enabled on this device.
            HashSet<String> supportedCipherSuite = new HashSet<String>();
            Collections.addAll(supportedCipherSuite, ss.getEnabledCipherSuites());
            // Written for every new https socket, replacing the previous set under the same key.
            CoreApplication.getSession().preferences.edit().putStringSet("supported_cipher_suits", supportedCipherSuite).apply();
            // A new context is created only to learn the best protocol; if it is TLSv1.2 the
            // socket is limited to it, otherwise its enabled protocols stay as they are.
            if (TrustedHttpClient.createSslContext().getProtocol().equalsIgnoreCase("TLSv1.2")) {
              ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            } else {
               ss.setEnabledProtocols(ss.getEnabledProtocols());
            }
            // From API 17 the platform factory sets SNI; earlier versions call setHostname by
            // reflection, and if that fails the connection goes on without SNI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sf.setHostname(ss, host);
            } else {
                try { // set SNI via reflection on earlier SDK versions
                    ss.getClass().getMethod("setHostname", String.class).invoke(ss, host);
                } catch (Exception e) {
                }
            }
            // getSession starts the handshake if it has not happened yet, so the session holds the
            // negotiated values used below.
            SSLSession s = ss.getSession();
            // The hostname check runs only when neither trustAll nor a pin is set; with a pin, the
            // fingerprint check takes its place.
            if (!trustAll && pin == null && !hostnameVerifier.verify(host, s)) {
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
            }
            LogCategory.api.logInfo(VerifyingSocketFactory.class.getSimpleName() + " Established " + s.getProtocol() + " connection with " + s.getPeerHost() + " using " + s.getCipherSuite());
            return ss;
        }
    }
}
