/*
 * Builds a new Apache DefaultHttpClient on each call, wired to a thread-safe connection manager so
 * one client can serve requests from several threads. The parameters are set first and shared by
 * the manager and the client.
 */
package com.brivezo.net;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 生成HttpClient
 */
final class HttpClientGenerator {

    /**
     * Milliseconds, used for waiting on a pooled connection, for connecting and for reading: 30 *
     * 1000 = 30000 ms each.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static final int SOCKET_BUFFER_SIZE = 8192;
    /**
     * Cap on total pooled connections; a further request waits up to TIMEOUT for one to free up.
     */
    private static final int MAX_CONNECTIONS = 10;

    private HttpClientGenerator() {
    }

    /**
     * 默认配置的DefaultHttpClient：HTTP/1.1，UTF-8，30秒超时，支持http和https
     */
    static DefaultHttpClient createDefault() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        ConnManagerParams.setTimeout(params, TIMEOUT);
        ConnManagerParams.setMaxTotalConnections(params, MAX_CONNECTIONS);
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
        // Disables Nagle's algorithm so small requests are sent without a buffering delay.
        HttpConnectionParams.setTcpNoDelay(params, true);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Default ports let URLs without an explicit port resolve; the https factory is the
        // library default.
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);

        return new DefaultHttpClient(manager, params);
    }
}
