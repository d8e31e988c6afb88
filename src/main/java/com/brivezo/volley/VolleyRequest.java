/*
 * Sends form-encoded POST requests and turns the server's JSON envelope into a typed list for the
 * listener. Non-null parameters are copied when the request is built, and headers are built again
 * each time the request is sent. Parsing runs on Volley's worker thread: the charset comes from
 * the response headers, with UTF-8 as the fallback. A non-success code or any parse exception
 * becomes a VolleyError for the error listener. The raw data text is kept per request in mBackData
 * and copied into the shared static backData in deliverResponse, just before the listener runs.
 * Caching is off and retries are disabled.
 */
package com.brivezo.volley;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.core.UserManager;
import com.brivezo.log.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务POST请求。
 * <p>
 * 服务器返回 {"errCode":"0","errMsg":"...","data":...}：errCode为"0"时成功，data为数组时逐项解析为
 * clazz，为对象时解析为只有一项的列表，没有data时为空列表；clazz为null时列表内为原始的JSON数据。
 * 成功时data的原始JSON文本在回调前存入{@link #backData}。
 * errCode不为"0"时回调ErrorListener，VolleyError的message为
 * errCode + {@link VolleyUtil#SPECIAL_FIELD} + errMsg。
 */
public class VolleyRequest<T> extends Request<List<T>> {

    private static final String TAG = "volley.VolleyRequest";

    private static final String KEY_CODE = "errCode";
    private static final String KEY_MSG = "errMsg";
    private static final String KEY_DATA = "data";
    private static final String CODE_SUCCESS = "0";

    /**
     * With zero retries, this single 15000 ms timeout is the whole time a request may wait before
     * it fails.
     */
    private static final int TIMEOUT_MS = 15 * 1000;

    /**
     * 最近一次成功返回的data原始JSON文本（没有data时为null），在回调Listener之前设置
     */
    public static String backData;

    /**
     * May be null; getHeaders then leaves out mobile_id and version.
     */
    private final Context mContext;
    private final Map<String, String> mParams;
    private final Class<T> mClazz;
    private final Response.Listener<List<T>> mListener;
    private final boolean mWithToken;

    /**
     * Written in parseNetworkResponse on the worker thread and read in deliverResponse, so
     * concurrent requests do not overwrite each other's text before delivery.
     */
    private String mBackData;

    public VolleyRequest(Context context, String url, Map<String, String> params, Class<T> clazz,
                         Response.Listener<List<T>> listener, Response.ErrorListener errorListener,
                         boolean withToken) {
        super(Method.POST, url, errorListener);
        mContext = context;
        // A new map, so later changes to the caller's map do not change what is sent.
        mParams = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Volley不能编码null值，null参数不发送
                if (entry.getKey() != null && entry.getValue() != null) {
                    mParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
        mClazz = clazz;
        mListener = listener;
        mWithToken = withToken;
        setShouldCache(false);
        // 下单、支付类请求不能自动重发
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    /**
     * 公共请求头，与CiasRequest相同；非登录请求另带当前用户的token
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Built on every call, so login state is read when the request is sent. For example, a
        // request created before login and sent after it still gets the token when mWithToken is
        // true.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("channel_id", "" + MovieApp.sChannelId);
        if (MovieApp.sChannelName != null) {
            headers.put("channel_name", MovieApp.sChannelName);
        }
        headers.put("os", "" + Build.VERSION.SDK_INT);
        headers.put("device", "" + Build.MODEL);
        if (mContext != null) {
            headers.put("mobile_id", Configurators.getDeviceId(mContext));
            headers.put("version", "" + Configurators.getAppVersionName(mContext));
        }
        if (mWithToken && UserManager.isLogin()) {
            headers.put("token", UserManager.getUserToken());
        }
        return headers;
    }

    @Override
    protected Response<List<T>> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        Log.i(TAG, getUrl() + " <-- " + body);

        try {
            JSONObject json = JSON.parseObject(body);
            // A null parse result is reported as ParseError rather than as a success with no data.
            if (json == null) {
                return Response.error(new ParseError(response));
            }
            String code = json.getString(KEY_CODE);
            // A missing errCode also fails here, and the message then starts with "null". For
            // example, errCode "1001" with errMsg "x" gives "1001" + SPECIAL_FIELD + "x", and a
            // missing errMsg becomes "".
            if (!CODE_SUCCESS.equals(code)) {
                String msg = json.getString(KEY_MSG);
                return Response.error(new VolleyError(code + VolleyUtil.SPECIAL_FIELD + (msg == null ? "" : msg)));
            }

            Object data = json.get(KEY_DATA);
            // The data is serialized again, so backData holds fastjson's rendering of it rather
            // than the exact text the server sent.
            mBackData = data == null ? null : JSON.toJSONString(data);
            return Response.success(parseData(data), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            Log.e(TAG, "parse response failed: " + getUrl(), e);
            return Response.error(new ParseError(e));
        }
    }

    @SuppressWarnings("unchecked")
    private List<T> parseData(Object data) {
        List<T> list = new ArrayList<T>();
        if (data == null) {
            return list;
        }
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            if (mClazz == null) {
                // Unchecked cast: the items stay JSONObject or plain values, so T must be a type
                // they really are, or callers fail with ClassCastException when they read them.
                list.addAll((List<T>) (List<?>) array);
            } else {
                list.addAll(array.toJavaList(mClazz));
            }
        } else if (mClazz == null) {
            list.add((T) data);
        } else if (data instanceof JSONObject) {
            list.add(((JSONObject) data).toJavaObject(mClazz));
        } else {
            list.add(JSON.parseObject(JSON.toJSONString(data), mClazz));
        }
        return list;
    }

    @Override
    protected void deliverResponse(List<T> response) {
        backData = mBackData;
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
