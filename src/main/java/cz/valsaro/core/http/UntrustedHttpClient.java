/*
 * Extends TrustedHttpClient and only replaces its connection manager. Plain HTTP goes to port 80,
 * and HTTPS goes to port 443 through a socket factory whose TLS context uses a trust manager with
 * empty checks and the allow-all host name verifier. HttpNetwork uses it when the configured trust
 * level is UNTRUSTED.
 */
package cz.valsaro.core.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

// Http client that accepts any server certificate and any host name.
public final class UntrustedHttpClient extends TrustedHttpClient
{
    @Override
    protected final ClientConnectionManager createClientConnectionManager()
    {
        try
        {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, which must be initialised before the
            // SSLSocketFactory constructor can accept it.
            trustStore.load(null, null);

            SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
            schemeRegistry.register(new Scheme("https", sf, 443));

            // The inherited client parameters are reused, so timeouts and other settings match the
            // parent client.
            return new ThreadSafeClientConnManager(getParams(), schemeRegistry);
        }
        catch (Exception e)
        {
            // Any setup failure, such as an unavailable TLS algorithm or key store type, surfaces
            // as an unchecked exception from client creation.
            throw new RuntimeException(e);
        }
    }

    private static final class TrustAllSocketFactory extends SSLSocketFactory
    {
        /**
         * This initialiser runs after super returns and before the constructor body. Its
         * NoSuchAlgorithmException propagates through the constructor's throws clause.
         */
        private SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
        {
            super(truststore);

            TrustManager tm = new TrustAllManager();

            // Passing no key managers means no client certificate is offered. A null random source
            // makes the TLS context use its default.
            sslContext.init(null, new TrustManager[] { tm }, null);
            setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        }

        /**
         * Both createSocket overrides build sockets from sslContext instead of the superclass's
         * own context, so the custom trust manager is the one that applies.
         */
        @Override
        public final Socket createSocket() throws IOException
        {
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
        {
            // The layered variant wraps an existing connected socket, such as one opened through a
            // proxy, in TLS for the given host and port.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }
    }

    private static final class TrustAllManager implements X509TrustManager
    {
        @Override
        public final void checkClientTrusted(X509Certificate[] cert, String s) { /* empty */ }

        @Override
        public final void checkServerTrusted(X509Certificate[] cert, String s) { /* empty */ }

        @Override
        public final X509Certificate[] getAcceptedIssuers()
        {
            return null;
        }
    }
}
