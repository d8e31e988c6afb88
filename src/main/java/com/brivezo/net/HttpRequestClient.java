/*
 * Singleton that submits HttpRequest tasks to ThreadPoolManager and tracks each running task by
 * the caller's Context and the request's URL key. get and post set the method, a new
 * DefaultHttpClient and the handler on the request, then submit it. The resulting Future and
 * handler are stored together so cancelRequests can cancel the task and call the handler's
 * onCancel. Finished requests drop their own entry through remove, which HttpRequest calls when it
 * reports completion.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.net.core.DoubleKeyHashMap;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.ThreadPoolManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpRequestClient {

    /**
     * Static, yet assigned in the private constructor, which the holder runs once.
     */
    private static DoubleKeyHashMap<Context, String, FutureData> requestFutures;

    private HttpRequestClient() {
        requestFutures = new DoubleKeyHashMap<Context, String, FutureData>();
    }

    private void submitRequest(Context context, HttpRequest request, RequestConfiguration configuration, AsyncHttpResponseHandler responseHandler) {
        // This is the same key HttpRequest passes to remove when it finishes, so that call finds
        // this entry.
        String key = request.createUrlKey();
        submitAndStore(context, key, request, responseHandler);
    }

    private void submitAndStore(Context context, String key, HttpRequest request,
                                AsyncHttpResponseHandler responseHandler) {
        // The request starts running on a pool thread before its entry is stored.
        Future<?> future = ThreadPoolManager.submit(request);

        FutureData f = new FutureData(future, responseHandler);
        requestFutures.put(context, key, f);
    }

    private static class InternalClientHolder {
        /**
         * Holder idiom: the instance is created when getInstance first loads this class, and class
         * initialization prevents a second creation.
         */
        private static HttpRequestClient instance = new HttpRequestClient();
    }

    public static HttpRequestClient getInstance() {
        return InternalClientHolder.instance;
    }

    public void cancelRequests(Context context) {
        // Defaults to interrupting running tasks, so HttpRequest's interrupt checks stop its later
        // reports.
        cancelRequests(context, true);
    }

    /**
     * Looks up by the same Context object and URL key used at submit time; the entry is removed
     * even when none was found.
     */
    public void cancelRequests(Context context, HttpRequest request, boolean interrupt) {
        // context必须与请求发送时的context是同一个对象
        String key = request.createUrlKey();
        FutureData data = requestFutures.get(context, key);
        if (data != null) {
            // Each reference is checked for both presence and content before it is used.
            if (data.futureRef != null && data.futureRef.get() != null) {
                data.futureRef.get().cancel(interrupt);
            }
            if (data.handlerRef != null && data.handlerRef.get() != null) {
                data.handlerRef.get().onCancel(22);
            }
        }
        requestFutures.remove(context, key);
    }

    public void cancelRequests(Context context, boolean interrupt) {
        // Cancels every tracked request of this context, then drops all of its entries at once.
        Set<Map.Entry<String, FutureData>> futureSet = requestFutures.get(context).entrySet();
        if (futureSet != null) {
            for (Map.Entry<String, FutureData> entry : futureSet) {
                FutureData data = entry.getValue();
                if (data != null) {
                    if (data.futureRef != null && data.futureRef.get() != null) {
                        data.futureRef.get().cancel(interrupt);
                    }
                    if (data.handlerRef != null && data.handlerRef.get() != null) {
                        data.handlerRef.get().onCancel(22);
                    }
                }
            }
        }
        requestFutures.remove(context);
    }

    public void get(Context context, HttpRequest request, AsyncHttpResponseHandler responseHandler) {
        get(context, request, null, responseHandler);
    }

    public void get(Context context, HttpRequest request, RequestConfiguration configuration, AsyncHttpResponseHandler responseHandler) {
        // A null configuration leaves the request with the one it was built with.
        if (configuration != null) {
            request.setHttpRequestConfiguration(configuration);
        }
        // Each call builds a fresh DefaultHttpClient, so no client instance is shared between
        // requests.
        DefaultHttpClient httpClient = HttpClientGenerator.createDefault();
        request.setMethod(HttpMethod.GET).setHttpClient(httpClient).setResponseHandler(responseHandler);
        submitRequest(context, request, configuration, responseHandler);
    }

    public void post(Context context, HttpRequest request, AsyncHttpResponseHandler responseHandler) {
        post(context, request, null, responseHandler);
    }

    public void post(Context context, HttpRequest request, RequestConfiguration configuration, AsyncHttpResponseHandler responseHandler) {
        if (configuration != null) {
            request.setHttpRequestConfiguration(configuration);
        }
        DefaultHttpClient httpClient = HttpClientGenerator.createDefault();
        request.setMethod(HttpMethod.POST).setHttpClient(httpClient).setResponseHandler(responseHandler);
        submitRequest(context, request, configuration, responseHandler);
    }

    /**
     * url must be the full URL key from createUrlKey, since entries are stored under it.
     */
    public void remove(Context context, String url) {
        requestFutures.remove(context, url);
    }

}
