/*
 * A lazily created singleton that owns one Volley RequestQueue tied to the application context.
 * initVolley must run before any post, because the context and queue are null until then. Each
 * post builds a VolleyRequest, tags it for cancellation if a tag is given, logs the URL and adds
 * it to the queue. post sends the user token; postLogin does not.
 */
package com.brivezo.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.brivezo.log.Log;

import java.util.List;
import java.util.Map;

/**
 * 持有全局的Volley请求队列，发送业务请求
 */
public final class VolleyRequestManager {

    private static final String TAG = "volley.VolleyRequestManager";

    private Context mContext;
    private RequestQueue mRequestQueue;

    private VolleyRequestManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final VolleyRequestManager instance = new VolleyRequestManager();
    }

    public static VolleyRequestManager getInstance() {
        return InstanceHolder.instance;
    }

    public void initVolley(Context context) {
        // The queue lives as long as the process, so it is bound to the application context rather
        // than to an activity.
        mContext = context.getApplicationContext();
        // Calling initVolley again makes a new queue; requests already in the old queue stay
        // there.
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void post(String url, Map<String, String> params, Class<T> clazz,
                         Response.Listener<List<T>> listener, Response.ErrorListener errorListener) {
        post(url, params, clazz, listener, errorListener, null);
    }

    /**
     * tag不为null时可用getRequestQueue().cancelAll(tag)取消
     */
    public <T> void post(String url, Map<String, String> params, Class<T> clazz,
                         Response.Listener<List<T>> listener, Response.ErrorListener errorListener,
                         String tag) {
        add(new VolleyRequest<T>(mContext, url, params, clazz, listener, errorListener, true), tag);
    }

    /**
     * 登录请求，不带用户token
     */
    public <T> void postLogin(String url, Map<String, String> params, Class<T> clazz,
                              Response.Listener<List<T>> listener, Response.ErrorListener errorListener) {
        add(new VolleyRequest<T>(mContext, url, params, clazz, listener, errorListener, false), null);
    }

    private void add(VolleyRequest<?> request, String tag) {
        // The tag is set only when given, so untagged requests keep Volley's default tag.
        if (tag != null) {
            request.setTag(tag);
        }
        Log.i(TAG, "POST " + request.getUrl());
        mRequestQueue.add(request);
    }
}
