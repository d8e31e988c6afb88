/*
 * Builds the common fields sent with every API call and holds the settings for one request. The
 * static builders read the app version, device model, OS release, the stored token, the getIMEI()
 * value, tenant, region, channel values and the current cinema. They stamp these onto caller data
 * as one of three shapes: a JSON ByteArrayEntity, a loopj RequestParams, or a String map. Each
 * builder reads APIRequest.getInstance().getCinemaModel(), so a cinema model must be set before
 * any of them runs. Instances carry the URL, request shape, parse target and UIHandler, and keep
 * the built body in params, entity, map or httpparam, depending on the constructor used.
 */
package com.lorvalio.utils.httputil;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lorvalio.app.AppConfig;
import com.lorvalio.utils.CimerMediaUtils;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.SharedPreferenceManager;
import com.lorvalio.utils.VersionInfoUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRequestConfig {

    /**
     * Result codes are held as Strings, so checks against them need equals rather than ==; being
     * public non-final statics, they are shared by every caller.
     */
    public static String FLAG_SUCCESS = "1000";//成功标志
    public static String FLAG_FAILED = "1001";//失败标志
    public static String FLAG_LOGIN_TIMEOUT = "1002";//登录时间过期

    private static final String TAG = "DaDiRequest";
    public static boolean ISOPENCOOKIE = false;

    /**
     * All three timeouts are in milliseconds, so 30000 means 30 seconds.
     */
    public static int TIMEOUT_HTTP = 30000;
    public static int TIMEOUT_UPLOADFILE = 30000;//上传文件的超时时间 毫秒
    public static int TIMEOUT_DOWNLOAD = 30000;//下载的超时时间 毫秒

    public enum RequestType {
        postEntryJson,
        postEntry,
        post,
        get
    }

    public enum DataType {
        list,
        object,
        string,
        interger,
        longer,
        test
    }

    /**
     * Leaves every field null, so the caller must assign url, requestType and the body fields
     * directly before use.
     */
    public APIRequestConfig() {
    }

    public UIHandler handler;
    public String url;//请求的链接
    public RequestParams params;//请求的参数 post请求
    public HttpParam httpparam; //请求数据
    public ByteArrayEntity entity; //请求的json参数 postJson
    public Map<String, String> map; //请求参数 postJson

    public RequestType requestType;//请求的方式，post/get
    public DataType datatype;//解析的数据类型，单条，数组
    public Class c;//解析的数据bean的类型
    public String token;

    /**
     * Form-post setup: the body lives only in params, and entity, map and httpparam stay null.
     */
    public APIRequestConfig(String _url, RequestParams _param, UIHandler _handler,
                            Class _clazz, DataType dataType, String token,
                            RequestType requestType) {

        this.url = _url;
        this.token = token;
        this.params = _param;
        this.handler = _handler;
        this.requestType = requestType;
        this.datatype = dataType;
        this.c = _clazz;
    }

    /**
     * Sets every field except httpparam, so both a form body and a ready JSON entity with its
     * source map travel together.
     */
    public APIRequestConfig(String _url, RequestParams _param, UIHandler _handler,
                            Class _clazz, DataType dataType, String token,
                            RequestType requestType, ByteArrayEntity entity, Map<String, String> maps) {

        this.url = _url;
        this.token = token;
        this.params = _param;
        this.handler = _handler;
        this.requestType = requestType;
        this.datatype = dataType;
        this.c = _clazz;
        this.entity = entity;
        this.map = maps;
    }

    /**
     * Leaves params and map null and keeps the HttpParam bean next to its serialized entity.
     */
    public APIRequestConfig(String _url, UIHandler _handler,
                            Class _clazz, DataType dataType, String token,
                            RequestType requestType, ByteArrayEntity entity, HttpParam httpParam) {

        this.url = _url;
        this.token = token;
        this.handler = _handler;
        this.requestType = requestType;
        this.datatype = dataType;
        this.c = _clazz;
        this.entity = entity;
        this.httpparam = httpParam;
    }

    /**
     * postJson 请求
     */
    @SuppressLint("DefaultLocale")
    public static ByteArrayEntity getRequestParamsJson(Map<String, String> hashMap) {
        // Caller entries are copied into the JSONObject first and the common fields are put after
        // them, so a caller key such as v or channelNo is replaced. A JSONException stops the
        // filling, but the partly filled object is still serialized and returned.
        ByteArrayEntity entity = null;
        JSONObject jsonObject = new JSONObject();

        try {

            // A null map is allowed, and then only the common fields are sent.
            if (hashMap != null) {
                for (String key : hashMap.keySet()) {
                    jsonObject.put(key, hashMap.get(key));
                }
            }

            // Each environment value falls back to "default android" when it is empty, so v, d and
            // s are never blank.
            String v = TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android" : VersionInfoUtil.getVersionName();// 版本号
            String d = TextUtils.isEmpty(android.os.Build.MODEL) ? "default android" : android.os.Build.MODEL;// 设备型号

            String s = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "default android" : Build.VERSION.RELEASE;//系统版本
            String k = SharedPreferenceManager.getToken();

            // With no stored token, k gets a fixed fallback string rather than being left out.
            jsonObject.put("k", TextUtils.isEmpty(k) ? "YOUR_DEFAULT_TOKEN" : k);
            jsonObject.put("d", d);//设备型号
            jsonObject.put("t", "2");

            // The inner try means an exception from getIMEI() only puts the fixed fallback for i,
            // and the fields after it are still added.
            try {
                jsonObject.put("i", TextUtils.isEmpty(VersionInfoUtil.getIMEI()) ? "000000000000000" : VersionInfoUtil.getIMEI());
            } catch (Exception e) {
                jsonObject.put("i", "000000000000000");
                e.printStackTrace();
            }

            jsonObject.put("tenantId", UrlUtils.TENANT_ID);
            jsonObject.put("s", s);//系统版本
            jsonObject.put("r", AppConfig.getInstance().getCHINA_ID());


            // unifiedCode and cinema both receive the current cinema's unified code, and any
            // caller value for either is overwritten.
            jsonObject.put("unifiedCode", APIRequest.getInstance().getCinemaModel().getUnifiedCode());
            jsonObject.put("cinema", APIRequest.getInstance().getCinemaModel().getUnifiedCode());
            jsonObject.put("v", v);//版本号

            // channelCode repeats the channelNo value rather than having a source of its own.
            jsonObject.put("channelNo", UrlUtils.channelNo);
            jsonObject.put("channelCode", UrlUtils.channelNo);
            jsonObject.put("channelName", UrlUtils.channelName);

            // Appending "" turns the id into its String form.
            jsonObject.put("unifiedCinemaId", APIRequest.getInstance().getCinemaModel().getId() + "");
            jsonObject.put("unifiedCinemaName", APIRequest.getInstance().getCinemaModel().getName());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // UTF-8 is a standard charset, so the catch is not expected to run; if it ever did,
            // null would be returned.
            entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * postJson 请求
     */
    @SuppressLint("DefaultLocale")
    public static ByteArrayEntity getRequestParamsJson(HttpParam httpParam) {
        // Mutates the caller's HttpParam in place and serializes it with JsonParser. k, d, t, i,
        // tenantId, s, r, v and unifiedCinemaName are always overwritten. unifiedCode, the four
        // channel fields and unifiedCinemaId keep any non-empty value the caller set.
        ByteArrayEntity entity = null;

        String v = TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android" : VersionInfoUtil.getVersionName();// 版本号
        String d = TextUtils.isEmpty(android.os.Build.MODEL) ? "default android" : android.os.Build.MODEL;// 设备型号

        String s = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "default android" : Build.VERSION.RELEASE;//系统版本
        String k = SharedPreferenceManager.getToken();

        httpParam.setK(TextUtils.isEmpty(k) ? "YOUR_DEFAULT_TOKEN" : k);
        httpParam.setD(d);//设备型号
        httpParam.setT("2");

        try {
            httpParam.setI(TextUtils.isEmpty(VersionInfoUtil.getIMEI()) ? "000000000000000" : VersionInfoUtil.getIMEI());
        } catch (Exception e) {
            httpParam.setI("000000000000000");
            e.printStackTrace();
        }

        httpParam.setTenantId(UrlUtils.TENANT_ID);
        httpParam.setS(s);//系统版本
        httpParam.setR(AppConfig.getInstance().getCHINA_ID());
        if (TextUtils.isEmpty(httpParam.getUnifiedCode())) {
            httpParam.setUnifiedCode(APIRequest.getInstance().getCinemaModel().getUnifiedCode());
        }
        httpParam.setV(v);//版本号
        // channelNo is filled only when the caller left channelNo empty.
        if (TextUtils.isEmpty(httpParam.getChannelNo())) {
            httpParam.setChannelNo(UrlUtils.channelNo);
        }

        // channelName, channelCode and channelUid follow the same empty-only rule, and channelCode
        // and channelUid default to UrlUtils.channelNo rather than a value of their own.
        if (TextUtils.isEmpty(httpParam.getChannelName())) {
            httpParam.setChannelName(UrlUtils.channelName);
        }

        if (TextUtils.isEmpty(httpParam.getChannelCode())) {
            httpParam.setChannelCode(UrlUtils.channelNo);
        }

        if (TextUtils.isEmpty(httpParam.getChannelUid())) {
            httpParam.setChannelUid(UrlUtils.channelNo);
        }

        if (TextUtils.isEmpty(httpParam.getUnifiedCinemaId())) {
            httpParam.setUnifiedCinemaId(APIRequest.getInstance().getCinemaModel().getId() + "");
        }

        httpParam.setUnifiedCinemaName(APIRequest.getInstance().getCinemaModel().getName());

        // 日志中隐藏用户令牌
        String logged = JsonParser.toJsonStr(httpParam);
        // Masking is a plain text replace of every occurrence of the token. With no stored token
        // nothing is masked, so the fallback k value appears as is.
        Logger.zg(TextUtils.isEmpty(k) ? logged : logged.replace(k, "***"));

        try {
            // The bean is serialized again rather than reusing logged, because logged may hold
            // "***" in place of the real token.
            entity = new ByteArrayEntity(JsonParser.toJsonStr(httpParam).getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * postJson 请求
     */
    @SuppressLint("DefaultLocale")
    public static ByteArrayEntity getRequestParamsJsonForOrder(HttpParam httpParam) {
        // Works like getRequestParamsJson(HttpParam), except every field is overwritten.
        // Caller-set unifiedCode, channel values and unifiedCinemaId are replaced by the current
        // cinema's and UrlUtils values.
        ByteArrayEntity entity = null;

        String v = TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android" : VersionInfoUtil.getVersionName();// 版本号
        String d = TextUtils.isEmpty(android.os.Build.MODEL) ? "default android" : android.os.Build.MODEL;// 设备型号

        String s = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "default android" : Build.VERSION.RELEASE;//系统版本
        String k = SharedPreferenceManager.getToken();

        httpParam.setK(TextUtils.isEmpty(k) ? "YOUR_DEFAULT_TOKEN" : k);
        httpParam.setD(d);//设备型号
        httpParam.setT("2");

        try {
            httpParam.setI(TextUtils.isEmpty(VersionInfoUtil.getIMEI()) ? "000000000000000" : VersionInfoUtil.getIMEI());
        } catch (Exception e) {
            httpParam.setI("000000000000000");
            e.printStackTrace();
        }

        httpParam.setTenantId(UrlUtils.TENANT_ID);
        httpParam.setS(s);//系统版本
        httpParam.setR(AppConfig.getInstance().getCHINA_ID());
        httpParam.setUnifiedCode(APIRequest.getInstance().getCinemaModel().getUnifiedCode());
        httpParam.setV(v);//版本号
        httpParam.setChannelNo(UrlUtils.channelNo);
        httpParam.setChannelName(UrlUtils.channelName);
        httpParam.setChannelCode(UrlUtils.channelNo);
        httpParam.setChannelUid(UrlUtils.channelNo);
        httpParam.setUnifiedCinemaId(APIRequest.getInstance().getCinemaModel().getId() + "");
        httpParam.setUnifiedCinemaName(APIRequest.getInstance().getCinemaModel().getName());

        // 日志中隐藏用户令牌
        String logged = JsonParser.toJsonStr(httpParam);
        Logger.zg(TextUtils.isEmpty(k) ? logged : logged.replace(k, "***"));

        try {
            entity = new ByteArrayEntity(JsonParser.toJsonStr(httpParam).getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * postJson 请求
     */
    @SuppressLint("DefaultLocale")
    public static ByteArrayEntity getRequestParamsJsonForOrder(HttpParam httpParam, String cinemaCode) {
        // unifiedCode comes from the cinemaCode argument instead of the current cinema.
        // unifiedCinemaId and unifiedCinemaName still come from the current cinema model, so they
        // can describe a different cinema than unifiedCode.
        ByteArrayEntity entity = null;

        String v = TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android" : VersionInfoUtil.getVersionName();// 版本号
        String d = TextUtils.isEmpty(android.os.Build.MODEL) ? "default android" : android.os.Build.MODEL;// 设备型号

        String s = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "default android" : Build.VERSION.RELEASE;//系统版本
        String k = SharedPreferenceManager.getToken();

        httpParam.setK(TextUtils.isEmpty(k) ? "YOUR_DEFAULT_TOKEN" : k);
        httpParam.setD(d);//设备型号
        httpParam.setT("2");

        try {
            httpParam.setI(TextUtils.isEmpty(VersionInfoUtil.getIMEI()) ? "000000000000000" : VersionInfoUtil.getIMEI());
        } catch (Exception e) {
            httpParam.setI("000000000000000");
            e.printStackTrace();
        }
        httpParam.setTenantId(UrlUtils.TENANT_ID);
        httpParam.setS(s);//系统版本
        httpParam.setR(AppConfig.getInstance().getCHINA_ID());
        httpParam.setUnifiedCode(cinemaCode);
        httpParam.setV(v);//版本号
        // The channel is picked in priority order. A cinemaCode accepted by
        // CimerMediaUtils.isDadiCimerMedia wins first. Otherwise a PACKAGE_FOR equal to "jiahe"
        // gives the second code, and anything else gets the default. For example, a code the check
        // rejects on a "jiahe" package yields "DDZY-JH".
        String ChannelNo;
        if (CimerMediaUtils.isDadiCimerMedia(cinemaCode)) {
            ChannelNo = "SYH-DDZY-DD";
        } else if (TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(), "jiahe")) {
            ChannelNo = "DDZY-JH";
        } else {
            ChannelNo = "DDZY-DD";
        }

        // channelNo, channelCode and channelUid share the picked value, while channelName still
        // comes from UrlUtils.
        httpParam.setChannelNo(ChannelNo);
        httpParam.setChannelCode(ChannelNo);
        httpParam.setChannelUid(ChannelNo);
        httpParam.setChannelName(UrlUtils.channelName);
        httpParam.setUnifiedCinemaId(APIRequest.getInstance().getCinemaModel().getId() + "");
        httpParam.setUnifiedCinemaName(APIRequest.getInstance().getCinemaModel().getName());

        // 日志中隐藏用户令牌
        String logged = JsonParser.toJsonStr(httpParam);
        Logger.zg(TextUtils.isEmpty(k) ? logged : logged.replace(k, "***"));

        try {
            entity = new ByteArrayEntity(JsonParser.toJsonStr(httpParam).getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * post 封装公共参数
     */
    @SuppressLint("DefaultLocale")
    public static RequestParams getRequestParams(Map<String, String> hashMap) {
        // Caller entries go in first and the common keys are put over them. unifiedCode and
        // unifiedCinemaId are the exceptions: the has() checks keep a caller value for them. For
        // example, a map with unifiedCode=X and v=9 ends with unifiedCode X, but v is replaced by
        // the app version.
        RequestParams params = new RequestParams();
        if (hashMap != null) {
            for (String key : hashMap.keySet()) {
                params.put(key, hashMap.get(key));
                Logger.d(TAG, key + " = " + hashMap.get(key));
            }
        }

        String v = TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android" : VersionInfoUtil.getVersionName();// 版本号
        String d = TextUtils.isEmpty(Build.MODEL) ? "default android" : Build.MODEL;// 设备型号

        String s = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "default android" : Build.VERSION.RELEASE;//系统版本
        String k = SharedPreferenceManager.getToken();

        params.put("k", TextUtils.isEmpty(k) ? "YOUR_DEFAULT_TOKEN" : k);
        params.put("d", d);//设备型号
        params.put("t", "2");

        try {
            params.put("i", TextUtils.isEmpty(VersionInfoUtil.getIMEI()) ? "000000000000000" : VersionInfoUtil.getIMEI());
        } catch (Exception e) {
            params.put("i", "000000000000000");
            e.printStackTrace();
        }
        params.put("tenantId", UrlUtils.TENANT_ID);
        params.put("s", s);//系统版本
        params.put("r", AppConfig.getInstance().getCHINA_ID());

        if (!params.has("unifiedCode")) {
            params.put("unifiedCode", APIRequest.getInstance().getCinemaModel().getUnifiedCode());
        }

        // cinema is always set to the current cinema's code, even when the caller supplied its own
        // unifiedCode, so the two keys can differ.
        params.put("cinema", APIRequest.getInstance().getCinemaModel().getUnifiedCode());

        params.put("v", v);//版本号
        params.put("channelNo", UrlUtils.channelNo);
        params.put("channelCode", UrlUtils.channelNo);
        params.put("channelName", UrlUtils.channelName);


        if (!params.has("unifiedCinemaId")) {
            params.put("unifiedCinemaId", APIRequest.getInstance().getCinemaModel().getId() + "");
        }

        params.put("unifiedCinemaName", APIRequest.getInstance().getCinemaModel().getName());

        // 日志中隐藏用户令牌
        String logged = new Gson().toJson(params);
        if (!TextUtils.isEmpty(k)) {
            logged = logged.replace(k, "***");
        }
        Log.i("posturl", "getRequestParams: " + logged);
        return params;
    }

    @SuppressLint("DefaultLocale")
    public static RequestParams getRequestParams(RequestParams params) {

        // A null argument is replaced by a new instance; otherwise the same object is mutated and
        // returned. Unlike the Map overload, every common key is overwritten, unifiedCode and
        // unifiedCinemaId included, and nothing is logged.
        if (params == null) params = new RequestParams();
        String v = TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android" : VersionInfoUtil.getVersionName();// 版本号
        String d = TextUtils.isEmpty(Build.MODEL) ? "default android" : Build.MODEL;// 设备型号

        String s = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "default android" : Build.VERSION.RELEASE;//系统版本
        String k = SharedPreferenceManager.getToken();

        params.put("k", TextUtils.isEmpty(k) ? "YOUR_DEFAULT_TOKEN" : k);
        params.put("d", d);//设备型号
        params.put("t", "2");

        try {
            params.put("i", TextUtils.isEmpty(VersionInfoUtil.getIMEI()) ? "000000000000000" : VersionInfoUtil.getIMEI());
        } catch (Exception e) {
            params.put("i", "000000000000000");
            e.printStackTrace();
        }
        params.put("tenantId", UrlUtils.TENANT_ID);
        params.put("s", s);//系统版本
        params.put("r", AppConfig.getInstance().getCHINA_ID());

        params.put("unifiedCode", APIRequest.getInstance().getCinemaModel().getUnifiedCode());
        params.put("cinema", APIRequest.getInstance().getCinemaModel().getUnifiedCode());

        params.put("v", v);//版本号
        params.put("channelNo", UrlUtils.channelNo);
        params.put("channelCode", UrlUtils.channelNo);
        params.put("channelName", UrlUtils.channelName);

        params.put("unifiedCinemaId", APIRequest.getInstance().getCinemaModel().getId() + "");
        params.put("unifiedCinemaName", APIRequest.getInstance().getCinemaModel().getName());

        return params;
    }

    /**
     * post 封装公共参数
     */
    @SuppressLint("DefaultLocale")
    public static RequestParams getRequestParams2(Map<String, Object> hashMap) {
        // Variant for Object values, which are passed to RequestParams.put(String, Object). Every
        // common key, unifiedCode included, overwrites caller entries, and only the per-key
        // Logger.d lines are logged.
        RequestParams params = new RequestParams();
        if (hashMap != null) {
            for (String key : hashMap.keySet()) {
                params.put(key, hashMap.get(key));
                Logger.d(TAG, key + " = " + hashMap.get(key));
            }
        }

        String v = TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android" : VersionInfoUtil.getVersionName();// 版本号
        String d = TextUtils.isEmpty(Build.MODEL) ? "default android" : Build.MODEL;// 设备型号

        String s = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "default android" : Build.VERSION.RELEASE;//系统版本
        String k = SharedPreferenceManager.getToken();

        params.put("k", TextUtils.isEmpty(k) ? "YOUR_DEFAULT_TOKEN" : k);
        params.put("d", d);//设备型号
        params.put("t", "2");

        try {
            params.put("i", TextUtils.isEmpty(VersionInfoUtil.getIMEI()) ? "000000000000000" : VersionInfoUtil.getIMEI());
        } catch (Exception e) {
            params.put("i", "000000000000000");
            e.printStackTrace();
        }
        params.put("tenantId", UrlUtils.TENANT_ID);
        params.put("s", s);//系统版本
        params.put("r", AppConfig.getInstance().getCHINA_ID());

        params.put("unifiedCode", APIRequest.getInstance().getCinemaModel().getUnifiedCode());
        params.put("cinema", APIRequest.getInstance().getCinemaModel().getUnifiedCode());

        params.put("v", v);//版本号
        params.put("channelNo", UrlUtils.channelNo);
        params.put("channelCode", UrlUtils.channelNo);
        params.put("channelName", UrlUtils.channelName);

        params.put("unifiedCinemaId", APIRequest.getInstance().getCinemaModel().getId() + "");
        params.put("unifiedCinemaName", APIRequest.getInstance().getCinemaModel().getName());

        return params;
    }

    @SuppressLint("DefaultLocale")
    public static Map<String, String> getRequestMap(Map<String, String> hashMap) {
        // Fills the caller's map in place, or a new HashMap when it is null, and returns that same
        // map, with common keys overwriting caller values. The whole body sits in one try, so an
        // exception midway, such as a put on an unmodifiable map, returns the map partly filled.
        try {
            if (hashMap == null)
                hashMap = new HashMap<>();

            String v = TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android" : VersionInfoUtil.getVersionName();// 版本号
            String d = TextUtils.isEmpty(Build.MODEL) ? "default android" : Build.MODEL;// 设备型号

            String s = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "default android" : Build.VERSION.RELEASE;//系统版本
            String k = SharedPreferenceManager.getToken();

            hashMap.put("k", TextUtils.isEmpty(k) ? "YOUR_DEFAULT_TOKEN" : k);
            hashMap.put("d", d);//设备型号
            hashMap.put("t", "2");

            try {
                hashMap.put("i", TextUtils.isEmpty(VersionInfoUtil.getIMEI()) ? "000000000000000" : VersionInfoUtil.getIMEI());
            } catch (Exception e) {
                hashMap.put("i", "000000000000000");
                e.printStackTrace();
            }
            hashMap.put("tenantId", UrlUtils.TENANT_ID);
            hashMap.put("s", s);//系统版本
            hashMap.put("r", AppConfig.getInstance().getCHINA_ID());

            hashMap.put("unifiedCode", APIRequest.getInstance().getCinemaModel().getUnifiedCode());
            hashMap.put("cinema", APIRequest.getInstance().getCinemaModel().getUnifiedCode());

            hashMap.put("v", v);//版本号
            hashMap.put("channelNo", UrlUtils.channelNo);
            hashMap.put("channelCode", UrlUtils.channelNo);
            hashMap.put("channelName", UrlUtils.channelName);

            hashMap.put("unifiedCinemaId", APIRequest.getInstance().getCinemaModel().getId() + "");
            hashMap.put("unifiedCinemaName", APIRequest.getInstance().getCinemaModel().getName());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;

    }

    @SuppressLint("DefaultLocale")
    public static Map<String, String> getRequestMapForSells(Map<String, String> hashMap, String cinemaCode) {
        // Works like getRequestMap, except unifiedCode and cinema take the passed cinemaCode.
        // Channel values still come from UrlUtils, unlike getRequestParamsJsonForOrder with a
        // code, and unifiedCinemaId and unifiedCinemaName come from the current cinema model.
        try {
            if (hashMap == null)
                hashMap = new HashMap<>();

            String v = TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android" : VersionInfoUtil.getVersionName();// 版本号
            String d = TextUtils.isEmpty(Build.MODEL) ? "default android" : Build.MODEL;// 设备型号

            String s = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "default android" : Build.VERSION.RELEASE;//系统版本
            String k = SharedPreferenceManager.getToken();

            hashMap.put("k", TextUtils.isEmpty(k) ? "YOUR_DEFAULT_TOKEN" : k);
            hashMap.put("d", d);//设备型号
            hashMap.put("t", "2");

            try {
                hashMap.put("i", TextUtils.isEmpty(VersionInfoUtil.getIMEI()) ? "000000000000000" : VersionInfoUtil.getIMEI());
            } catch (Exception e) {
                hashMap.put("i", "000000000000000");
                e.printStackTrace();
            }
            hashMap.put("tenantId", UrlUtils.TENANT_ID);
            hashMap.put("s", s);//系统版本
            hashMap.put("r", AppConfig.getInstance().getCHINA_ID());

            hashMap.put("unifiedCode", cinemaCode);
            hashMap.put("cinema", cinemaCode);

            hashMap.put("v", v);//版本号
            hashMap.put("channelNo", UrlUtils.channelNo);
            hashMap.put("channelCode", UrlUtils.channelNo);
            hashMap.put("channelName", UrlUtils.channelName);

            hashMap.put("unifiedCinemaId", APIRequest.getInstance().getCinemaModel().getId() + "");
            hashMap.put("unifiedCinemaName", APIRequest.getInstance().getCinemaModel().getName());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;

    }
}
