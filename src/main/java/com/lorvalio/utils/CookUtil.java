/*
 * Builds one public parameter object from the saved token, the selected cinema and build and
 * device info, and passes it to embedded web pages either as WebView cookies for a URL or as
 * URL-encoded query parameters. Each cookie setter and URL builder calls getPublicParam afresh, so
 * it reflects the login and cinema current at that moment. The refresh helpers take a URL, or a
 * parsed query produced earlier, and replace only the login-dependent parts.
 */
package com.lorvalio.utils;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LoginManager;
import com.lorvalio.model.entity.param.MallCookieParam;
import com.lorvalio.model.entity.param.NameAuthCookieParam;
import com.lorvalio.model.entity.sensors.SensorModelForH5;
import com.lorvalio.model.entity.webviewpath.WebResultModel;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.HttpParam;
import com.lorvalio.utils.httputil.JsonParser;
import com.lorvalio.utils.httputil.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 功能：cook 拼接的工具类
 */
public class CookUtil {


    /**
     * 设置cook
     */
    public static void setCookie(CookieManager cookieManager, String url) {
        // The JSON goes into the cookie value as is, with no encoding, unlike the two setters
        // below.
        String publicParams = String.format("publicParams=%s", JsonParser.toJsonStr(getPublicParam()));
        // Writes a separate "path=" entry for the URL before the parameter cookie.
        cookieManager.setCookie(url, String.format("path=%s", "boss/HdList/index.html"));
        cookieManager.setCookie(url, publicParams);
    }

    /**
     * 设置实名认证cook
     */
    public static void setNameAuthCookie(CookieManager cookieManager, String url, NameAuthCookieParam authCookieParam) {
        try {
            // Escaping every % and + before decoding makes URLDecoder return the JSON text
            // unchanged, so a literal "%" or "+" in a value is kept rather than turned into
            // another character or a space.
            String publicParams = String.format("publicParams=%s", URLDecoder.decode(JsonParser.toJsonStr(getPublicParam()).replace("%", "%25").replace("+", "%2B"), "UTF-8"));
            String realAuth = String.format("realAuth=%s", URLDecoder.decode(JsonParser.toJsonStr(authCookieParam).replace("%", "%25").replace("+", "%2B"), "UTF-8"));
            cookieManager.setCookie(url, String.format("path=%s", "boss/HdList/index.html"));
            cookieManager.setCookie(url, publicParams);
            cookieManager.setCookie(url, realAuth);
        } catch (UnsupportedEncodingException e) {
            // On failure nothing after the throw is set, so the page gets none of the three
            // cookies.
            e.printStackTrace();
        }
    }

    /**
     * 设置积分商城cookie
     */
    public static void setMallCookie(CookieManager cookieManager, String url, MallCookieParam mallCookieParam) {
        try {
            String publicParams = String.format("publicParams=%s", URLDecoder.decode(JsonParser.toJsonStr(getPublicParam()).replace("%", "%25").replace("+", "%2B"), "UTF-8"));
            // Same escape-then-decode step as above, applied to the mall parameter object.
            String exchangeShop = String.format("exchangeShop=%s", URLDecoder.decode(JsonParser.toJsonStr(mallCookieParam).replace("%", "%25").replace("+", "%2B"), "UTF-8"));
            cookieManager.setCookie(url, String.format("path=%s", "boss/HdList/index.html"));
            cookieManager.setCookie(url, publicParams);
            cookieManager.setCookie(url, exchangeShop);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the token, the cinema model and the device info on every call, so a new login or
     * cinema choice shows up in the next object built.
     */
    public static HttpParam getPublicParam() {
        HttpParam httpParam = new HttpParam();

        // k is the stored token, or a fixed placeholder when none is saved.
        String k = TextUtils.isEmpty(SharedPreferenceManager.getToken()) ? "YOUR_DEFAULT_TOKEN" : SharedPreferenceManager.getToken();
        String unifiedCode = APIRequest.getInstance().getCinemaModel().getUnifiedCode();
        String r = AppConfig.getInstance().getRdLine();
        String t = "2";
        String v = TextUtils.isEmpty(VersionInfoUtil.getVersionName()) ? "default android" : VersionInfoUtil.getVersionName();
        String d = TextUtils.isEmpty(Build.MODEL) ? "default android" : Build.MODEL;
        String s = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "default android" : Build.VERSION.RELEASE;
        // Starts as fifteen zeros so the value stays set when getIMEI throws, not just when it
        // returns empty.
        String i = "000000000000000";
        try {
            i = TextUtils.isEmpty(VersionInfoUtil.getIMEI()) ? "000000000000000" : VersionInfoUtil.getIMEI();
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpParam.setK(k);
        httpParam.setUnifiedCode(unifiedCode);
        httpParam.setR(r);
        httpParam.setT(t);
        httpParam.setV(v);
        httpParam.setD(d);
        httpParam.setS(s);
        httpParam.setI(i);
        httpParam.setTenantId(UrlUtils.TENANT_ID);

        httpParam.setChannelNo(UrlUtils.channelNo);
        httpParam.setChannelName(UrlUtils.channelName);
        // Channel code and channel uid both take the channel number, not a separate value.
        httpParam.setChannelCode(UrlUtils.channelNo);
        httpParam.setChannelUid(UrlUtils.channelNo);

        // Concatenating with "" turns the cinema id into a string whatever its numeric type.
        httpParam.setUnifiedCinemaId("" + APIRequest.getInstance().getCinemaModel().getId());
        httpParam.setUnifiedCinemaName(APIRequest.getInstance().getCinemaModel().getName());
        return httpParam;
    }

    public static String getInfomationUrl(String url, String tabType) {
        // Maps tab types 0→0, 1→1, 2→3, 3→2; any other non-empty value gives an empty feedTabId,
        // while an empty tabType leaves the parameter out.
        String feedTabId = TextUtils.equals(tabType, "0") ? "0" :
                TextUtils.equals(tabType, "1") ? "1" :
                        TextUtils.equals(tabType, "2") ? "3" :
                                TextUtils.equals(tabType, "3") ? "2" :
                                        "";
        // The url argument is used only as the id value, so the result always starts from the
        // information base URL; userLogin must stay in it for getRefreshInformationUrl to find.
        url = UrlUtils.URL_INFORMATION
                + "selCinemaCode="
                + APIRequest.getInstance().getCinemaModel().getUnifiedCode()
                + "&appType=android"
                + "&id=" + url
                + "&userLogin=" + (LoginManager.getInstance().isLogin() ? "1" : "0")
                + (TextUtils.isEmpty(tabType) ? "" : ("&feedTabId=" + feedTabId))
                + "&sensorParamForH5=" + encodeParam(JsonParser.toJsonStr(new SensorModelForH5()));
        Logger.zg(url);
        return url;
    }

    private static String encodeParam(String value) {
        try {
            // URLEncoder form-encodes spaces as "+", so these are rewritten to "%20"; a literal
            // "+" was already encoded as "%2B" and is unaffected.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw, unencoded value.
            return value;
        }
    }

    public static String getInnerWebUrl(String url) {
        // Picks "&" or "?" so the added parameters join any existing query; userInfo is added only
        // when logged in.
        if (url.contains("?")) {
            return url += "&appType=android"
                    + ((LoginManager.getInstance().isLogin() ? ("&userInfo=" + encodeParam(JsonParser.toJsonStr(LoginManager.getInstance().getUserEntity()))) : ""))
                    + "&publicParams=" + encodeParam(JsonParser.toJsonStr(getPublicParam()))
                    + "&selCinemaCode=" + APIRequest.getInstance().getCinemaModel().getUnifiedCode();
        } else {
            return url += "?appType=android"
                    + ((LoginManager.getInstance().isLogin() ? ("&userInfo=" + encodeParam(JsonParser.toJsonStr(LoginManager.getInstance().getUserEntity()))) : ""))
                    + "&publicParams=" + encodeParam(JsonParser.toJsonStr(getPublicParam()))
                    + "&selCinemaCode=" + APIRequest.getInstance().getCinemaModel().getUnifiedCode();
        }
    }

    public static String getRefreshInformationUrl(String url) {
        // Needs "&userLogin=" in the url: if it is absent start is -1 and substring throws. For
        // "a?x=1&userLogin=0&y=2" when logged in, end points at "&y" and the result is
        // "a?x=1&userLogin=1&y=2".
        int start = url.indexOf("&userLogin=");
        int end = url.indexOf("&", start + 1);
        url = url.substring(0, start) + "&userLogin=" + (LoginManager.getInstance().isLogin() ? "1" : "0")
                + (end < 0 ? "" : url.substring(end));
        return url;
    }

    public static String getRefreshUrl(WebResultModel webResultModel) {

        // The base URL ends in "?", so the kept parameters can be appended straight after it.
        String url = UrlUtils.spiltHomeURL(UrlUtils.BASE_DOMAIN_H5) + webResultModel.getBaseUrl() + "?";
        Map<String, String> query = webResultModel.getQuery();
        String refreshUrl = "";
        // 跳过下面重新拼接的参数
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (!(TextUtils.equals(entry.getKey(), "userInfo") ||
                    TextUtils.equals(entry.getKey(), "publicParams")
                    || TextUtils.equals(entry.getKey(), "userLogin")))
                refreshUrl += entry.getKey() + "=" + entry.getValue() + "&";
        }
        // userInfo is always appended here, even when logged out, unlike getInnerWebUrl.
        refreshUrl += "userInfo=" + encodeParam(JsonParser.toJsonStr(LoginManager.getInstance().getUserEntity()))
                + "&userLogin=" + (LoginManager.getInstance().isLogin() ? "1" : "0")
                + "&publicParams=" + encodeParam(JsonParser.toJsonStr(getPublicParam()));
        url += refreshUrl;
        return url;
    }
}
