/*
 * Runs one HTTP call as a Runnable on a worker thread and reports to an optional
 * AsyncHttpResponseHandler. run() first reports any cached response found under the URL key, and
 * finishes early on a fresh cached success. When offline it reports a no-network result; otherwise
 * makeRequestWithRetries drives makeRequest through Apache HttpClient, and responses pass through
 * processHttpResponse and makeHttpResult before being reported and cached. Thread interruption is
 * checked between steps so a cancelled task stops reporting, and each finish report deregisters
 * the request from HttpRequestClient; the http client must be set before run.
 */
package com.brivezo.net;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.core.Configurators;
import com.brivezo.log.Log;
import com.brivezo.net.cache.CacheData;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.exception.UnexceptedResponseException;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class HttpRequest implements Runnable {
    /**
     * New requests start as GET; HttpRequestClient sets the real method on each call.
     */
    private static final HttpMethod defaultMethod = HttpMethod.GET;

    protected Context mContext;

    private String url;
    private HttpMethod method;
    /**
     * Supplies the URL query text, the POST and PUT bodies, and the action name used for the cache
     * rules.
     */
    protected RequestParams mParams;
    private DefaultHttpClient httpClient;
    private HttpContext httpContext;

    private RequestConfiguration configuration;
    // the request retry count
    private int retryCount;

    /**
     * Optional; each notify method skips it when it is null.
     */
    private AsyncHttpResponseHandler responseHandler;

    public HttpRequest(Context context, String url, RequestParams params) {
        this(context, url, params, null);
    }

    public HttpRequest(Context context, String url, RequestParams params,
                       RequestConfiguration configuration) {
        this(context, url, params, configuration, null);
    }

    /**
     * The two setters replace a null configuration or context with defaults, so neither field is
     * null after construction.
     */
    public HttpRequest(Context context, String url, RequestParams params,
                       RequestConfiguration configuration, HttpContext httpContext) {
        mContext = context;
        this.url = url;
        this.mParams = params;
        this.method = defaultMethod;

        this.setHttpRequestConfiguration(configuration);
        this.setHttpContext(httpContext);
    }

    /**
     * Hook for subclasses to add headers; it is called after the request object is built and
     * before the headers are logged.
     */
    protected void addHeaders(HttpUriRequest request) {
    }

    /**
     * 创建POST请求Entity
     */
    protected HttpEntity createPostEntity() {
        // POST and PUT bodies both come from mParams, which must be non-null for these methods.
        return mParams.getPostEntity();
    }

    /**
     * 创建PUT请求Entity
     */
    protected HttpEntity createPutEntity() {
        return mParams.getPostEntity();
    }

    /**
     * 创建请求
     */
    protected HttpUriRequest createUriRequest() {
        // GET and DELETE carry their parameters in the URL key, while POST and PUT go to the bare
        // url with an entity body; any other method leaves the result null.
        HttpUriRequest request = null;
        // 生成GET请求对象
        if (method == HttpMethod.GET) {
            String key = createUrlKey();
            request = new HttpGet(key);
            log(android.util.Log.INFO, "begin GET request: ");
            log(android.util.Log.INFO, "--> " + key);
        } else if (method == HttpMethod.POST) {
            // 生成POST请求对象
            request = new HttpPost(url);
            ((HttpPost) request).setEntity(createPostEntity());
            log(android.util.Log.INFO, "begin POST request");
        } else if (method == HttpMethod.PUT) {
            // 生成PUT请求对象
            request = new HttpPut(url);
            ((HttpPut) request).setEntity(createPutEntity());
            log(android.util.Log.INFO, "begin PUT request");
        } else if (method == HttpMethod.DELETE) {
            // 生成DELETE请求对象
            String key = createUrlKey();
            request = new HttpDelete(key);
            log(android.util.Log.INFO, "begin DELETE request");
        }

        return request;
    }

    protected String createUrlKey() {
        // The same string serves as the cache key and the registry key, so an identical url and
        // params map to one entry; null params give url followed by "?".
        return url + "?" + encodeParameters(mParams);
    }

    protected String encodeParameters(RequestParams params) {
        return params == null ? "" : params.encodeUrlParams();
    }

    /**
     * 解析返回数据，并返回HttpResult对象
     */
    protected HttpResult makeHttpResult(String msg) {
        // Cached data and live responses both pass through here, so a subclass override changes
        // how both are parsed.
        HttpResult result = HttpResultFactory.makeResult(msg);
        return result;
    }

    /**
     * Performs a single attempt; the key is passed through only to the finish reports and caching,
     * and nothing happens when the thread is already interrupted.
     */
    protected void makeRequest(String key) throws IOException {
        if (!Thread.currentThread().isInterrupted()) {
            try {
                // onStartRequest runs once per attempt, so each retry calls it again.
                onStartRequest();

                HttpUriRequest request = createUriRequest();
                addHeaders(request);
                Header[] headers = request.getAllHeaders();
                // Headers are listed only when logging is on, so the loop is skipped otherwise.
                if (Log.isEnabled()) {
                    if (headers != null) {
                        Log.i("net.HttpRequest", "--> URL Headers: \n");
                        for (Header header : headers) {
                            Log.i("net.HttpRequest", header.getName() + ":"
                                    + header.getValue() + "\n");
                        }
                    }
                }

                // Blocking call; an IOException from here goes to the outer catch and on to the
                // retry loop.
                HttpResponse response = httpClient.execute(request);
                if (!Thread.currentThread().isInterrupted()) {
                    try {
                        final HttpResult result = processHttpResponse(response);
                        // The finish report goes out before caching, so a failing cache write
                        // cannot change what the handler receives.
                        if (!Thread.currentThread().isInterrupted()) {
                            notifyFinishMessage(result, key);
                            try {
                                saveCache(key, result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while reading or parsing the body, including
                        // UnexceptedResponseException, is reported as an illegal-response result
                        // instead of reaching the retry loop.
                        e.printStackTrace();
                        if (!Thread.currentThread().isInterrupted()) {
                            notifyFinishMessage(
                                    HttpResultFactory.makeResponseIllegalResult(), key);
                        }
                    }
                } else if (response.getEntity() != null) {
                    // When cancelled after the response arrived, the body is consumed so the
                    // connection's resources are released.
                    response.getEntity().consumeContent();
                }
            } catch (IOException e) {
                // An IOException during an interrupted attempt is dropped, so the retry loop
                // returns with no finish report at all.
                if (!Thread.currentThread().isInterrupted()) {
                    throw e;
                }
            }
        }
    }

    /**
     * Retries makeRequest while the client's retry handler agrees, but only for IOExceptions other
     * than the three network kinds below, and only when configuration.retryRequest is set. When
     * the handler declines, a ConnectException carrying the last cause is thrown, and run() turns
     * it into a default exception result.
     */
    protected void makeRequestWithRetries(String key) throws IOException {
        boolean retry = true;
        IOException cause = null;
        HttpRequestRetryHandler retryHandler = httpClient
                .getHttpRequestRetryHandler();
        while (retry) {
            try {
                makeRequest(key);
                return;
            } catch (UnknownHostException e) {
                // An unknown host ends the request at once with its own result and no retry.
                notifyFinishMessage(
                        HttpResultFactory.makeUnknownHostResult(), key);
                return;
            } catch (SocketException e) {
                // ConnectException is a SocketException, so refused connections also end here.
                notifyFinishMessage( // Shouldn't retry SocketException
                        HttpResultFactory.makeSocketExceptionResult(), key);
                return;
            } catch (SocketTimeoutException e) {
                notifyFinishMessage( // Shouldn't retry SocketTimeoutException
                        HttpResultFactory.makeTimeoutResult(), key);
                return;
            } catch (IOException e) {
                // cause keeps the latest failure for the ConnectException thrown after the loop.
                cause = e;
                if (configuration.retryRequest) {
                    // retryCount is a field and is pre-incremented, so the handler sees 1 on the
                    // first failure, and the count carries over between runs.
                    retry = retryHandler.retryRequest(cause, ++retryCount,
                            httpContext);
                } else {
                    notifyFinishMessage(HttpResultFactory.makeDefaultExceptionResult(),
                            key);
                    return;
                }
            } catch (NullPointerException e) {
                if (configuration.retryRequest) {
                    // An NPE thrown from inside HttpClient is wrapped as an IOException so the
                    // same retry handler can judge it.
                    cause = new IOException("NPE in HttpClient"
                            + e.getMessage());
                    retry = retryHandler.retryRequest(cause, ++retryCount,
                            httpContext);
                } else {
                    notifyFinishMessage(HttpResultFactory.makeDefaultExceptionResult(),
                            key);
                    return;
                }
            }
        }

        // Reached only when the retry handler declines another attempt.
        ConnectException ex = new ConnectException();
        ex.initCause(cause);
        throw ex;
    }

    protected void notifyFetchCacheMessage(HttpResult result) {
        if (responseHandler != null) {
            responseHandler.sendCacheMessage(result);
        }
    }

    protected void notifyFinishMessage(HttpResult result, String key) {
        // Every finishing path comes through here; it logs, reports to the handler, then
        // deregisters the key.
        log(android.util.Log.INFO, "request finished --> url: " + key + ", result: "
                + (result != null ? result : "NULL"));
        if (responseHandler != null) {
            responseHandler.sendFinishMessage(result);
        }
        // Removal is by context and URL key, matching how HttpRequestClient stored the future.
        HttpRequestClient.getInstance().remove(mContext, key);
    }

    protected void notifyStartMessage() {
        if (responseHandler != null) {
            responseHandler.sendStartMessage();
        }
    }

    /**
     * Empty hook for subclasses, called at the start of every attempt.
     */
    protected void onStartRequest() {
    }

    protected HttpResult processHttpResponse(HttpResponse response)
            throws IllegalStateException, IOException,
            UnexceptedResponseException {
        HttpEntity entity = response.getEntity();
        // A response without an entity yields an empty string rather than an error.
        byte[] buf = entity != null ? readStream(entity.getContent()) : new byte[0];
        // Decoding uses the configured encoding; an unsupported name throws here and makeRequest
        // reports it as an illegal response.
        String msg = new String(buf, this.configuration.encoding);

        HttpResult result = null;
        int statusCode = response.getStatusLine().getStatusCode();
        // Integer division accepts any 2xx code, for example 204 / 100 = 2, while 304 or 404 go to
        // processResponseFailure.
        if (statusCode / 100 == 2) {
            // 成功，解析数据
            result = processResponseSuccess(msg);
        } else {
            result = processResponseFailure(msg);
        }

        return result;
    }

    /**
     * 网络请求失败，处理响应数据。
     * <p>
     * 默认返回默认网络异常的结果，即{@link HttpResultFactory#makeDefaultExceptionResult()}。
     * @param msg 网络请求返回的具体数据
     * @return 网络请求的结果。默认返回默认网络异常的结果，即{@link HttpResultFactory#makeDefaultExceptionResult()}。
     */
    protected HttpResult processResponseFailure(String msg) {
        // The body is only logged; callers receive the default exception result whatever it says.
        log(android.util.Log.ERROR, "request server response code not 200.",
                msg);
        return HttpResultFactory.makeDefaultExceptionResult();
    }

    /**
     * 网络请求成功，处理响应数据。
     * @param msg 网络请求返回的具体数据
     * @return 网络请求的结果。
     */
    protected HttpResult processResponseSuccess(String msg) throws UnexceptedResponseException {
        // The full response body is logged at info level.
        Log.i("net.HttpRequest", "request server response success.\n --response: ");
        Log.i("net.HttpRequest", msg);

        HttpResult result = makeHttpResult(msg);

        return result;
    }

    @Override
    public void run() {
        // The start message goes out before the interrupt check, so a cancelled task may still
        // send it.
        notifyStartMessage();

        String key = createUrlKey();
        if (!Thread.currentThread().isInterrupted()) {
            HttpResult result = null;
            // Cached text that is missing or empty is ignored, and the empty result from
            // HttpResultFactory is used in its place.
            CacheData cacheData = tryFetchFromCache(key);
            if (cacheData != null && !TextUtils.isEmpty(cacheData.data)) {
                result = makeHttpResult(cacheData.data);
            }
            if (result == null) {
                result = HttpResultFactory.makeEmptyResult();
            }
            // The cache message is sent on every run that gets this far, even when only the empty
            // result is available.
            notifyFetchCacheMessage(result);

            // A cached result ends the request only when it is a success, RequestCacheManager
            // marks its action cacheable, and its expiry time is later than now.
            if (result != null && result.isSuccess() && RequestCacheManager.isRespondCacheable(mParams.getAction())) {
                long currentTime = System.currentTimeMillis();
                if (cacheData.expiredTime > currentTime && !Thread.currentThread().isInterrupted()) { // cache valid
                    log(android.util.Log.INFO, "fetched cache data: " + result);
                    notifyFinishMessage(result, key);
                    return;
                }
            }

            // When offline and not interrupted, the no-network result is reported and nothing is
            // sent.
            if (!NetworkManager.isNetworkAvailable(mContext)) {
                log(android.util.Log.WARN, "------ NETWORK IS DISABLED");
                if (!Thread.currentThread().isInterrupted()) {
                    notifyFinishMessage(HttpResultFactory.makeNetworkDisabledResult(mContext), key);
                    return;
                }
            }

            try {
                // An IOException here means the retries were used up; it becomes the default
                // exception result.
                makeRequestWithRetries(key);
            } catch (IOException e) {
                e.printStackTrace();
                notifyFinishMessage(HttpResultFactory.makeDefaultExceptionResult(),
                        key);
            }
        }
    }

    protected void saveCache(String key, HttpResult result) {
        // A result is stored only when caching is enabled globally and RequestCacheManager judges
        // it a success for this action; the expiry comes from that action's setting.
        if (Configurators.isCacheable()) {
            if (result != null) {
                String action = mParams.getAction();
                if (RequestCacheManager.isResultSuccess(mParams.action, result)) {
                    long expiretime = RequestCacheManager.getExpireTime(action);
                    RequestCacheManager.saveCacheData(action, key, result.getData(), expiretime);
                }
            }
        }
    }

    /**
     * These package-private setters return this so HttpRequestClient can chain them before
     * submitting.
     */
    HttpRequest setResponseHandler(AsyncHttpResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
        return this;
    }

    HttpRequest setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    HttpRequest setHttpClient(DefaultHttpClient client) {
        this.httpClient = client;
        return this;
    }

    HttpRequest setHttpContext(HttpContext context) {
        // A null context gets a fresh synchronized context wrapping a basic one.
        if (context == null) {
            this.httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        } else {
            this.httpContext = context;
        }
        return this;
    }

    public HttpRequest setHttpRequestConfiguration(
            RequestConfiguration configuration) {
        // A null argument restores the default configuration instead of leaving the field null.
        if (configuration == null) {
            this.configuration = RequestConfiguration.createDefault();
        } else {
            this.configuration = configuration;
        }
        return this;
    }

    /**
     * Try to fetch string data from cache.
     */
    protected CacheData tryFetchFromCache(String key) {
        // Lookup uses the full URL key, so the same url with different parameters has a separate
        // entry.
        log(android.util.Log.DEBUG, "try fetch from JSON cache");
        return RequestCacheManager.getCacheData(key);
    }

    /**
     * Reads to the end of the stream in 1 KB chunks and also closes the given stream, so callers
     * must not reuse it.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.close();
        in.close();

        byte[] b = out.toByteArray();

        return b;
    }

    private void log(int level, String message, Object... arguments) {
        // Returning early skips building the message when logging is off.
        if (!Log.isEnabled()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(message);
        // Each non-null argument goes on its own line after the message; null arguments are
        // skipped.
        if (arguments != null) {
            for (Object object : arguments) {
                if (object != null) {
                    builder.append("\n");
                    builder.append(object.toString());
                }
            }
        }

        Log.log(level, "net.HttpRequest", builder);
    }
}
