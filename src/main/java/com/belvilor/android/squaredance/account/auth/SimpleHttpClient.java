/*
 * Builds an Apache HttpClient with fixed timeouts, retries and a connection manager shared across
 * threads, serving plain HTTP on port 80 and HTTPS on 443. For HTTPS it tries a custom socket
 * factory whose sockets come from a TLS context that uses the platform's default trust managers,
 * with browser-compatible hostname checks. If building that factory throws, the library's default
 * SSL factory is kept.
 */
package com.belvilor.android.squaredance.account.auth;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import unnamed.ErrorLogger;

public class SimpleHttpClient {
    /**
     * 25 * 1000 ms gives 25 s to establish a connection; the read timeout below is 2 * 60 * 1000 =
     * 120000 ms, two minutes.
     */
    private static final int CONNECTION_TIMEOUT = 25 * 1000;
    private static final int SO_SOCKET_TIMEOUT = 2 * 60 * 1000;
    private static final int RETRY_COUNT = 3;

    //prepare a http-client
    public DefaultHttpClient prepare() {
        BasicHttpParams basicParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(basicParams, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(basicParams, SO_SOCKET_TIMEOUT);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", getSSLSocketFactory(), 443));
        ClientConnectionManager manager = new ThreadSafeClientConnManager(basicParams, schemeRegistry);

        DefaultHttpClient httpClient = new DefaultHttpClient(manager, basicParams);
        // Retries a failed request up to 3 times, including requests already sent, as the true
        // flag allows.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(RETRY_COUNT, true));
        return httpClient;
    }


    public SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory ssf = SSLSocketFactory.getSocketFactory();

        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, which is passed here to satisfy
            // the parent constructor.
            trustStore.load(null, null);

            SSLSocketFactory sf = new MSSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ssf = sf;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return ssf;
    }

    public class MSSLSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {
        /**
         * This field initializer can throw NoSuchAlgorithmException, which is why the constructor
         * declares it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MSSLSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
                UnrecoverableKeyException {
            super(truststore);

            // default trust managers of the platform
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Layers TLS over an existing socket and checks the host against the new socket before
            // returning it; verify throws an IOException on a mismatch.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same TLS context.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
