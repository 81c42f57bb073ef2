/*
 * Builds, once and lazily, the process-wide HttpClient with connect and socket timeouts. Https
 * connections use a LayeredConnectionSocketFactory that connects a plain socket, wraps it with the
 * platform default SSLSocketFactory, turns on HTTPS host name checking and completes the handshake
 * before handing the socket back. Plain http keeps the default plain socket factory. The client's
 * connection pool calls createSocket and connectSocket for each new connection.
 */
package com.dralatix.quickstart.jsonrpc;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * The app's shared HTTP client for file downloads, with connect and read timeouts. Callers read
 * each response's entity to the end, which hands the connection back for reuse.
 */
public final class MyDefaultHttpClient {

    /**
     * Milliseconds: 15 s to connect and 30 s of inactivity while reading.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private static HttpClient sClient;

    private MyDefaultHttpClient() {
    }

    /**
     * Synchronized, so concurrent first calls build only one client.
     */
    public static synchronized HttpClient getMyDefaultHttpClient() {
        if (sClient == null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(CONNECT_TIMEOUT_MS)
                    .setSocketTimeout(READ_TIMEOUT_MS)
                    .build();
            sClient = HttpClients.custom()
                    .setSSLSocketFactory(new PlatformTlsSocketFactory())
                    .setDefaultRequestConfig(config)
                    .build();
        }
        return sClient;
    }

    /**
     * https through the platform's TLS and trust store, checking the host name. httpclient's own
     * SSLConnectionSocketFactory cannot be used: the platform's older org.apache.http.conn.ssl
     * classes (android.jar) shadow the ones it needs.
     */
    private static final class PlatformTlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) {
            // The socket starts unconnected; TLS is added only after connectSocket has connected
            // it.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // The pool may pass a socket from createSocket; otherwise a new one is made.
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            // Socket.connect treats a timeout of 0 as no limit.
            plain.connect(remoteAddress, connectTimeout);
            // The host name, not the resolved address, is passed on, so TLS can send it and the
            // certificate is checked against it.
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // autoClose true makes closing the TLS socket also close the plain one underneath.
            SSLSocket tls = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, target, port, true);
            SSLParameters parameters = tls.getSSLParameters();
            // With "HTTPS" endpoint identification, the handshake rejects a certificate that does
            // not match the target host name.
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            tls.setSSLParameters(parameters);
            // Handshaking here makes certificate and protocol failures appear while connecting
            // rather than on the first request write.
            tls.startHandshake();
            return tls;
        }
    }
}
