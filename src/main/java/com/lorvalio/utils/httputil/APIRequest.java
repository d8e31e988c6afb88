/*
 * Acts as a single gateway for the app's HTTP calls, built on one shared AsyncHttpClient. Each
 * endpoint method picks a UrlUtils address, a model class and a DataType, then hands them to a
 * request builder: getRequest, getRequestWithParams, postRequest, postRequestAvatar or one of the
 * postEntryRequest variants. The builder adjusts the client's shared headers, wraps the call in an
 * APIRequestConfig and sends it through httpGet, httpPost or httpPostJson. The response callbacks
 * decode the body as UTF-8, and handleResult reads the JSON envelope (code, msg, data, total/t),
 * converts data and calls the UIHandler. A 1060001 code parks the config in waitRequest and calls
 * getToken, where the flag field makes concurrent expiries share one token fetch. When that fetch
 * finishes, either silenceLogin runs or the parked requests are resent with the new "k".
 */
package com.lorvalio.utils.httputil;

import android.text.TextUtils;
import android.util.Log;

import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.BaseApplication;
import com.lorvalio.app.LoginManager;
import com.lorvalio.model.entity.DaDiAppVersion;
import com.lorvalio.model.entity.DaDiAppVersionNew;
import com.lorvalio.model.entity.DaDiUserBalance;
import com.lorvalio.model.entity.TSPResult;
import com.lorvalio.model.entity.UiModel;
import com.lorvalio.model.entity.action.ActionDetailModel;
import com.lorvalio.model.entity.action.ActionModel;
import com.lorvalio.model.entity.action.DaDiTransBizModel;
import com.lorvalio.model.entity.action.EquityDetailModel;
import com.lorvalio.model.entity.action.TransBizCouponDetailModel;
import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.cinema_select.DaDiCityAndCinemaModel;
import com.lorvalio.model.entity.cinema_select.DadiCinemaModel;
import com.lorvalio.model.entity.home.DaDiHomeFilmModel;
import com.lorvalio.model.entity.home.DaDiUpcomingFilmModel;
import com.lorvalio.model.entity.home.DaDiYearnModel;
import com.lorvalio.model.entity.home.cinemadetail.DaDiCinemaDetailModel;
import com.lorvalio.model.entity.home.feed.FeedRecieve;
import com.lorvalio.model.entity.home.filmdetail.DaDiCommentModel;
import com.lorvalio.model.entity.home.filmdetail.DaDiFilmModel;
import com.lorvalio.model.entity.home.filmdetail.LikeModel;
import com.lorvalio.model.entity.home.order.DaDiCardModel;
import com.lorvalio.model.entity.home.order.DaDiEquityModel;
import com.lorvalio.model.entity.home.order.DaDiMyOrderDetailModel;
import com.lorvalio.model.entity.home.order.DaDiOrderDetailModel;
import com.lorvalio.model.entity.home.order.DaDiPriceCalculateData;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.home.order.DadiCardModelNew;
import com.lorvalio.model.entity.home.order.HasNotPayOrderModel;
import com.lorvalio.model.entity.home.order.RealBuyModel;
import com.lorvalio.model.entity.home.seat.DaDiNoticeModel;
import com.lorvalio.model.entity.home.seat.DaDiSeatModel;
import com.lorvalio.model.entity.home.sell.DaDiSellShareInfo;
import com.lorvalio.model.entity.home.session.DaDiSessionModel;
import com.lorvalio.model.entity.my.AddressMode;
import com.lorvalio.model.entity.my.AppMallMainVo;
import com.lorvalio.model.entity.my.DaDiAvatarModel;
import com.lorvalio.model.entity.my.DaDiCardHolderModel;
import com.lorvalio.model.entity.my.DaDiCardListProDuctModel;
import com.lorvalio.model.entity.my.DaDiCouponModel;
import com.lorvalio.model.entity.my.DaDiMatchConponModel;
import com.lorvalio.model.entity.my.DaDiMsgModelRecieve;
import com.lorvalio.model.entity.my.DaDiOrderListModel;
import com.lorvalio.model.entity.my.DaDiPayResultModel;
import com.lorvalio.model.entity.my.DaDiRecieveCouponModel;
import com.lorvalio.model.entity.my.DaDiUserCenter;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.model.entity.my.DaDiViewRecordModel;
import com.lorvalio.model.entity.my.UserLeveDetailModel;
import com.lorvalio.model.entity.param.ReportParam;
import com.lorvalio.model.entity.param.confirmorder.DaDiConfirmOrderBack;
import com.lorvalio.model.entity.rule.RuleModel;
import com.lorvalio.model.entity.sell.DaDiDeliverySellModel;
import com.lorvalio.model.entity.sell.DispatchingHomeVo;
import com.lorvalio.model.entity.sell.ShareCodeModel;
import com.lorvalio.utils.DensityUtil;
import com.lorvalio.utils.Logger;
import com.lorvalio.utils.LoginStatusUtil;
import com.lorvalio.utils.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpResponseException;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 所有数据请求类
 */
public class APIRequest {
    /**
     * Log tag used for every request URL, response body and status-code line written here, so
     * filtering on it shows the whole request traffic.
     */
    private static final String TAG = "DaDiRequest";
    /**
     * Cached current cinema; it stays null until the first getCinemaModel or setCinemaModel, after
     * which getCinemaModel returns it without reading preferences again.
     */
    private DadiCinemaModel cinemaModel;
    /**
     * The one client every request uses; headers added to it persist across calls, which is why
     * each request builder below removes or adds specific headers right before sending.
     */
    private static AsyncHttpClient asyncHttpClient;
    /**
     * Holds the store most recently built by setCookie or getGCookie; each of those replaces it
     * with a fresh PersistentCookieStore, and clearCookie only clears whichever one is current.
     */
    private static CookieStore cookieStore;
    /**
     * Declared volatile so the double-checked getInstance never hands out a reference to a partly
     * constructed object.
     */
    private static volatile APIRequest mInstance;//单例

    /**
     * True while the static getToken fetch is in flight; both callbacks of that fetch reset it, so
     * other expired requests only join waitRequest instead of starting their own fetch.
     */
    private boolean flag;//重读获取token标识
    /**
     * Created lazily by handleResult on code 1060001; holds configs whose handlers have not been
     * called yet, and it is emptied after they are resent or failed.
     */
    private List<APIRequestConfig> waitRequest;//等待请求的列表，当使用过期的token时，会暂存到这个列表中

    /**
     * No request method here fills this field; it holds only what setCinemaDetailModel last
     * stored, or null.
     */
    private DaDiCinemaDetailModel cinemaDetailModel;//当前电影院详情
    /**
     * getAllUiPic hands its list to the caller's handler and does not write here, so this holds
     * only what setUiModel stored.
     */
    private UiModel uiModel;

    public UiModel getUiModel() {
        return uiModel;
    }

    public void setUiModel(UiModel uiModel) {
        this.uiModel = uiModel;
    }

    public DaDiCinemaDetailModel getCinemaDetailModel() {
        return cinemaDetailModel;
    }

    public void setCinemaDetailModel(DaDiCinemaDetailModel cinemaDetailModel) {
        this.cinemaDetailModel = cinemaDetailModel;
    }

    /**
     * @return 当前选择的电影院的数据值，如无选择记录，则使用初始值
     */
    public DadiCinemaModel getCinemaModel() {
        // Lazy load: the saved JSON is parsed once and cached, so later changes to that preference
        // are not seen until setCinemaModel replaces the field. With nothing saved, a default
        // DadiCinemaModel is used instead.
        if (cinemaModel == null) {
            // The preference is read twice, once for the emptiness check and once for parsing.
            if (!TextUtils.isEmpty(SharedPreferenceManager.getChooseCinemaJson()))
                cinemaModel = JsonParser.parse(SharedPreferenceManager.getChooseCinemaJson(), DadiCinemaModel.class);
            else
                cinemaModel = new DadiCinemaModel();
        }
        return cinemaModel;
    }

    /**
     * 设置当前选择的电影院的数据
     *
     * @param cinemaModel
     */
    public void setCinemaModel(DadiCinemaModel cinemaModel) {
        // Only the in-memory cache changes here; the saved preference is untouched, so a new
        // process reloads whatever was last saved.
        this.cinemaModel = cinemaModel;
    }

    /**
     * 获取APIRequest单例（如果为空，则重新构造一个）
     *
     * @return APIRequest单例
     */
    public static APIRequest getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer one from each building an instance. The lock is
        // ActivityManager.class, not this class.
        if (mInstance == null) {
            synchronized (ActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new APIRequest();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取AsyncHttpClient单例对象（如果为空，则重新构造一个）
     *
     * @return AsyncHttpClient单例
     */
    public static synchronized AsyncHttpClient getAsyncHttpClient() {
        if (asyncHttpClient == null) {
            // Only the call that creates the client skips the header branch. Every request builder
            // calls this method several times before sending, so the later calls within the same
            // builder add the login-dependent header.
            asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setTimeout(APIRequestConfig.TIMEOUT_HTTP);
        } else {
            // Picks the identity header per call: the stored token as user_access when logged in,
            // otherwise the device identity as JSESSIONID. The header of the other kind is not
            // removed here.
            if (LoginManager.getInstance().isLogin()) {
                asyncHttpClient.addHeader("user_access", SharedPreferenceManager.getToken());
            } else {
                asyncHttpClient.addHeader("JSESSIONID", DensityUtil.getIdentity());
            }
        }
        // With cookies enabled, every call builds a new PersistentCookieStore and attaches it,
        // which also replaces the static cookieStore.
        if (APIRequestConfig.ISOPENCOOKIE)
            setCookie();

        return asyncHttpClient;
    }

    /**
     * 获取AyncHttpClient的SessionId
     */
    public String getGCookie() {
        // A fresh store is built on every call, so the string reflects the persisted cookies; it
        // also becomes the store that clearCookie will clear.
        cookieStore = new PersistentCookieStore(BaseApplication.getAppContext());
        String Gcookie = null;
        // A null list logs an empty line and returns null; an empty list returns "". Two cookies
        // a=1 and b=2 produce "a=1;b=2;", each pair followed by a semicolon.
        if (cookieStore.getCookies() == null) {
            Logger.i("cookie", "");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (Cookie cookie : cookieStore.getCookies())
                stringBuilder.append(cookie.getName()).append('=').append(cookie.getValue()).append(";");
            Gcookie = stringBuilder.toString();
            Logger.i("cookie", Gcookie);
        }
        return Gcookie;
    }

    /**
     * 构造Token存储器
     */
    private static void setCookie() {
        // Only called from getAsyncHttpClient after asyncHttpClient has been assigned, so the
        // client is never null here.
        cookieStore = new PersistentCookieStore(BaseApplication.getAppContext());
        asyncHttpClient.setCookieStore(cookieStore);
    }

    /**
     * 清除Token存储器
     */
    public static void clearCookie() {
        // Does nothing until setCookie or getGCookie has built a store.
        if (cookieStore != null)
            cookieStore.clear();
    }

    /**
     * post请求
     *
     * @param config 请求基础数据
     */
    public static void httpPost(final APIRequestConfig config) {
        // The log shows the URL plus params.toString() as a query-style suffix, or the bare URL
        // when params is null.
        if (config.params == null)
            Logger.e(TAG, "post: " + config.url);
        else
            Logger.e(TAG, "post: " + config.url + "?" + config.params.toString());
        // Calling getAsyncHttpClient again here refreshes the identity header right at send time,
        // after the builder's header edits.
        getAsyncHttpClient().post(config.url, config.params, new AsyncHttpResponseHandler() {
            // The library routes transport errors and HTTP statuses of 300 and above here, the
            // latter as HttpResponseException.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // This block only logs the body. A null responseBody or an unreadable URI falls
                // into the generic catch, which prints the request error rather than the local
                // exception, and the result is still built below.
                try {
                    String status = "http://" + getRequestURI().toURL().getHost()
                            + getRequestURI().toURL().getPath();
                    String data = new String(responseBody, "utf-8");
                    Logger.e(TAG, data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    error.printStackTrace();
                }
                APIResult result = new APIResult();
                result.setMsg("服务器繁忙，请您稍后再试");
                result.setResponseMsg("服务器繁忙，请您稍后再试");
                // HttpResponseException is itself an IOException, so for an HTTP error both checks
                // match and the second one wins. A 502 gives code "502", while a timeout gives
                // "E00001". Any other throwable leaves the code unset.
                if (error instanceof IOException)
                    result.setCode("E00001");
                if (error instanceof HttpResponseException) {
                    HttpResponseException responseException = (HttpResponseException) error;
                    Logger.e(TAG, "Http状态码" + responseException.getStatusCode());
                    result.setCode(responseException.getStatusCode() + "");
                }
                // Every failure path of this callback ends with exactly this one onError call.
                config.handler.onError(result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The same result object is later filled either by handleResult or by the error
                // branch.
                APIResult result = new APIResult();
                Logger.e(TAG, "Http状态码" + statusCode);
                // Only 200 is parsed; another 2xx status such as 204 reaches the else branch and
                // is reported as error code "204".
                if (statusCode == 200) {
                    try {
                        String data = new String(responseBody, "utf-8");
                        String status = "http://" + getRequestURI().toURL().getHost()
                                + getRequestURI().toURL().getPath();
                        Logger.e(TAG, "post onSuccess statusCode = " + status + " \n " + data);
                        // The test datatype skips parsing: the handler's onSuccess gets an empty
                        // APIResult, and the body is only logged.
                        if (config.datatype == APIRequestConfig.DataType.test)
                            config.handler.onSuccess(result);
                        else
                            handleResult(result, data, config);
                    } catch (IOException e) {
                        // IOException from decoding or URL building and any other exception, such
                        // as a JSONException from handleResult, both become an E00002 result
                        // through errMsg.
                        errMsg(result, e, config);
                    } catch (Exception e) {
                        errMsg(result, e, config);
                    }
                } else {
                    // Both msg and responseMsg get the same text, so handlers reading either one
                    // see it.
                    result.setCode(statusCode + "");
                    result.setMsg("服务器繁忙，请您稍后再试");
                    result.setResponseMsg("服务器繁忙，请您稍后再试");
                    config.handler.onError(result);
                }
            }
        });
    }

    /**
     * json形式post请求
     *
     * @param config
     */
    public static void httpPostJson(final APIRequestConfig config) {
        // Only config.params is logged, but the body actually sent is config.entity; configs built
        // from an HttpParam show just the URL here.
        if (config.params == null)
            Logger.e(TAG, "post: " + config.url);
        else
            Logger.e(TAG, "post: " + config.url + "?" + config.params.toString());

        // The entity is posted with an explicit application/json content type. The callbacks
        // mirror httpPost, except that the failure and non-200 paths below set msg but not
        // responseMsg.
        getAsyncHttpClient().post(BaseApplication.getAppContext(), config.url, config.entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    String status = "http://" + getRequestURI().toURL().getHost()
                            + getRequestURI().toURL().getPath();
                    String data = new String(responseBody, "utf-8");
                    Logger.e(TAG, data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    error.printStackTrace();
                }
                // Unlike httpPost and httpGet, responseMsg is left unset on this failure path, so
                // handlers reading getResponseMsg do not get the busy text.
                APIResult result = new APIResult();
                result.setMsg("服务器繁忙，请您稍后再试");
                if (error instanceof IOException)
                    result.setCode("E00001");
                if (error instanceof HttpResponseException) {
                    HttpResponseException responseException = (HttpResponseException) error;
                    Logger.e(TAG, "Http状态码" + responseException.getStatusCode());
                    result.setCode(responseException.getStatusCode() + "");
                }
                config.handler.onError(result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                APIResult result = new APIResult();
                Logger.e(TAG, "Http状态码" + statusCode);
                // A 204 or another non-200 2xx status is reported through onError with that status
                // as the code, just as in httpPost.
                if (statusCode == 200) {
                    try {
                        String data = new String(responseBody, "utf-8");
                        String status = "http://" + getRequestURI().toURL().getHost()
                                + getRequestURI().toURL().getPath();
                        Logger.e(TAG, "get  onSuccess statusCode = " + status + " \n " + data);


                        if (config.datatype == APIRequestConfig.DataType.test)
                            config.handler.onSuccess(result);
                        else
                            handleResult(result, data, config);
                    } catch (IOException e) {
                        errMsg(result, e, config);
                    } catch (Exception e) {
                        errMsg(result, e, config);
                    }
                } else {
                    result.setCode(statusCode + "");
                    result.setMsg("服务器繁忙，请您稍后再试");
                    config.handler.onError(result);
                }
            }
        });
    }

    /**
     * get请求
     *
     * @param config
     */
    public static void httpGet(final APIRequestConfig config) {
        // Logged like httpPost, but here the params really are what travels, appended to the URL
        // as a query string.
        if (config.params == null)
            Logger.e(TAG, "get: " + config.url);
        else
            Logger.e(TAG, "get: " + config.url + "?" + config.params.toString());

        // The library encodes config.params as the query string; a null params sends the bare URL.
        getAsyncHttpClient().get(config.url, config.params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody,
                                  Throwable error) {
                try {
                    String status = "http://" + getRequestURI().toURL().getHost()
                            + getRequestURI().toURL().getPath();
                    String data = new String(responseBody, "utf-8");
                    Logger.e(TAG, data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    error.printStackTrace();
                }
                APIResult result = new APIResult();
                result.setResponseMsg("服务器繁忙，请您稍后再试");
                result.setMsg("服务器繁忙，请您稍后再试");
                if (error instanceof IOException)
                    result.setCode("E00001");
                if (error instanceof HttpResponseException) {
                    HttpResponseException responseException = (HttpResponseException) error;
                    Logger.e(TAG, "Http状态码" + responseException.getStatusCode());
                    result.setCode(responseException.getStatusCode() + "");
                }
                config.handler.onError(result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                APIResult result = new APIResult();
                Logger.e(TAG, "Http状态码" + statusCode);
                if (statusCode == 200) {
                    try {
                        String data = new String(responseBody, "utf-8");
                        String status = "http://" + getRequestURI().toURL().getHost()
                                + getRequestURI().toURL().getPath();
                        Logger.e(TAG, "get  onSuccess statusCode = " + status + " \n " + data);


                        if (config.datatype == APIRequestConfig.DataType.test) {
                            config.handler.onSuccess(result);
                        } else {
                            handleResult(result, data, config);
                        }
                    } catch (JSONException e) {
                        errMsg(result, e, config);
                    } catch (IOException e) {
                        errMsg(result, e, config);
                    } catch (Exception e) {
                        errMsg(result, e, config);
                    }
                } else {
                    result.setCode(statusCode + "");
                    result.setMsg("服务器繁忙，请您稍后再试");
                    result.setResponseMsg("服务器繁忙，请您稍后再试");
                    config.handler.onError(result);
                }
            }
        });

    }

    /**
     * 用来处理请求后获得的数据
     *
     * @param result 返回值对象
     * @param data   请求的json数据
     * @param config 请求的参数类
     * @throws JSONException json解析
     */
    private static void handleResult(APIResult result, String data, APIRequestConfig config) throws JSONException {
        // The raw body is stored first, so handlers can read the whole JSON even when the code
        // turns out to be an error.
        result.setJsonResponse(data);
        String jsonData;
        int total = 0;
        // A body that is not a JSON object throws here; the exception propagates to the caller's
        // catch and becomes E00002.
        JSONObject object = new JSONObject(data);
        String msg = object.optString("msg");
        TSPResult tspResult = null;
        // A msg containing "{" is treated as nested JSON and parsed into TSPResult; when that
        // yields an object, its getMessage value replaces msg. A plain-text msg is kept unchanged.
        if (!TextUtils.isEmpty(msg) && msg.contains("{"))
            tspResult = JsonParser.jsonToObject(msg, TSPResult.class);
        if (tspResult != null)
            msg = tspResult.getMessage();
        // optString returns "" for a missing code, which matches none of the known codes and falls
        // to the generic error branch.
        String code = object.optString("code");
        // data is always taken as text: an array becomes its JSON text, the number 42 becomes
        // "42", and a JSON null becomes "null", which is why that string is screened below.
        if (object.has("data"))
            jsonData = object.optString("data");
        else
            jsonData = "";
        // Because "t" is read after "total", it wins when both are present: {"total":5,"t":8}
        // gives 8. When neither is present, total stays 0.
        if (object.has("total"))
            total = object.optInt("total");
        if (object.has("t"))
            total = object.optInt("t");
        result.setResponseMsg(msg);
        result.setCode(code);
        // Both 200 and 1020001 count as success and take the same path.
        if (TextUtils.equals(code, "200") || TextUtils.equals(code, "1020001")) {
            result.setMsg("请求成功");
            // Empty text, "{}", "[]" and "null" all count as no data: data stays unset and msg
            // becomes 暂无数据, but onSuccess is still called, so handlers must null-check getData.
            if (!TextUtils.isEmpty(jsonData) && !TextUtils.equals(jsonData, "{}") && !TextUtils.equals(jsonData, "[]") && !TextUtils.equals(jsonData, "null")) {
                // The list branch is the only one that attaches total, and only when data is
                // non-empty.
                if (config.datatype == APIRequestConfig.DataType.list) {//返回数组
                    result.setData(JsonParser.changeGsonToList(jsonData, config.c));
                    result.setTotal(total);
                }
                if (config.datatype == APIRequestConfig.DataType.object) {//返回对象
                    result.setData(JsonParser.parse(jsonData, config.c));
                }
                // The string branch passes the data text through unchanged, which is how the token
                // fetch receives its value.
                if (config.datatype == APIRequestConfig.DataType.string)
                    result.setData(jsonData);
                // The text is parsed as an int: "42" gives 42, while "4.2", "abc" or a value
                // outside int range prints a stack trace and gives 0.
                if (config.datatype == APIRequestConfig.DataType.interger) {
                    int num = 0;
                    try {
                        num = Integer.parseInt(jsonData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result.setData(num);
                }
                // Same as the int branch but with long, so a non-numeric text gives 0L; heart
                // relies on this branch.
                if (config.datatype == APIRequestConfig.DataType.longer) {
                    long num = 0;
                    try {
                        num = Long.parseLong(jsonData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result.setData(num);
                }
            } else {
                result.setMsg("暂无数据");
            }
            // An exception thrown by the handler's onSuccess is printed and swallowed, so it never
            // turns into an onError call.
            try {
                config.handler.onSuccess(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // From here on the code is not a success; each known code sets its own msg, while
            // responseMsg keeps the server's text.
            if (TextUtils.equals(code, "1040001")) {
                result.setMsg("没有权限");
                config.handler.onError(result);
            } else if (TextUtils.equals(code, "1060000")) {
                // 1060000 logs the user out locally only if currently logged in, then reports the
                // error.
                if (LoginManager.getInstance().isLogin()) {
                    LoginManager.getInstance().loginOut();
                }
                result.setMsg("您还没有登录，请登录");
                config.handler.onError(result);
            } else if (TextUtils.equals(code, "1060001")) {
                // The handler is not called now. The config is parked and getToken either starts a
                // fetch or returns because one is already running. The handler hears back later
                // through a resend or through the onError of the token fetch or silent login, and
                // the msg set here is never delivered.
                result.setMsg("token已过期");
                if (APIRequest.getInstance().waitRequest == null)
                    APIRequest.getInstance().waitRequest = new ArrayList<>();
                getInstance().waitRequest.add(config);
                getToken();
            } else if (TextUtils.equals(code, "1060003")) {
                // 1060003 takes the same local logout path as 1060000 but reports a different
                // message.
                if (LoginManager.getInstance().isLogin()) {
                    LoginManager.getInstance().loginOut();
                }
                result.setMsg("登录失效，请重新登陆");
                config.handler.onError(result);
            } else {
                // Any other code, including an empty one, gets the generic busy text as msg.
                result.setMsg("服务器繁忙，请您稍后再试");
                config.handler.onError(result);
            }
        }
    }

    /**
     * 返回异常处理
     *
     * @param result    返回值对象
     * @param exception 异常值
     * @param config    请求的参数类
     */
    public static void errMsg(APIResult result, Exception exception, APIRequestConfig config) {
        // E00002 marks a failure while processing a response here, distinct from E00001 for
        // transport errors and from HTTP status codes; the exception is attached so handlers can
        // inspect it.
        result.setCode("E00002");
        result.setMsg("服务器繁忙，请您稍后再试");
        result.setResponseMsg("服务器繁忙，请您稍后再试");
        result.setE(exception);
        exception.printStackTrace();
        config.handler.onError(result);
    }

    /**
     * json数据传送接口，不能传文件
     *
     * @param url      请求地址
     * @param paramMap 参数列表
     * @param handler  handler
     */
    public void postEntryRequest(String url, Map<String, String> paramMap, UIHandler handler, Class c, APIRequestConfig.DataType datatype) {
        // The JSON, token and tenant headers set here stay on the shared client after this request
        // until a builder that removes them runs.
        getAsyncHttpClient().addHeader("Content-Type", "application/json");
        getAsyncHttpClient().addHeader("c-User-Token", SharedPreferenceManager.getToken());
        getAsyncHttpClient().addHeader("c-tenantId", UrlUtils.TENANT_ID);
        // Three forms are built from one paramMap: entity is what gets sent, map is kept so a
        // resend can swap "k" and rebuild the entity, and params is used only for logging in
        // httpPostJson.
        RequestParams params = APIRequestConfig.getRequestParams(paramMap);
        ByteArrayEntity entity = APIRequestConfig.getRequestParamsJson(paramMap);
        Map<String, String> map = APIRequestConfig.getRequestMap(paramMap);
        // The token is read at build time, and RequestType.postEntry tells the resend code to
        // rebuild the body from map and set c-User-Token again.
        APIRequestConfig config = new APIRequestConfig(url, params, handler, c, datatype, SharedPreferenceManager.getToken(), APIRequestConfig.RequestType.postEntry, entity, map);
        httpPostJson(config);
    }

    /**
     * json数据传送接口，不能传文件
     *
     * @param url      请求地址
     * @param paramMap 参数列表
     * @param handler  handler
     */
    public void postEntryRequest1(String url, Map<String, String> paramMap, UIHandler handler, Class c, APIRequestConfig.DataType datatype, String bizCode) {
        // Same as postEntryRequest with a map, except that the map is built by
        // getRequestMapForSells with bizCode. A resend still rebuilds the entity from this map
        // through getRequestParamsJson.
        getAsyncHttpClient().addHeader("Content-Type", "application/json");
        getAsyncHttpClient().addHeader("c-User-Token", SharedPreferenceManager.getToken());
        getAsyncHttpClient().addHeader("c-tenantId", UrlUtils.TENANT_ID);
        RequestParams params = APIRequestConfig.getRequestParams(paramMap);
        ByteArrayEntity entity = APIRequestConfig.getRequestParamsJson(paramMap);
        Map<String, String> map = APIRequestConfig.getRequestMapForSells(paramMap, bizCode);
        APIRequestConfig config = new APIRequestConfig(url, params, handler, c, datatype, SharedPreferenceManager.getToken(), APIRequestConfig.RequestType.postEntry, entity, map);
        httpPostJson(config);
    }

    /**
     * json数据传送接口，不能传文件
     *
     * @param url     请求地址
     * @param param   参数列表
     * @param handler handler
     */
    public void postEntryRequest(String url, HttpParam param, UIHandler handler, Class c, APIRequestConfig.DataType datatype) {
        // The HttpParam variant strips all four custom headers, so it never carries token, tenant
        // or via headers left over from an earlier request.
        getAsyncHttpClient().removeHeader("Content-Type");
        getAsyncHttpClient().removeHeader("c-User-Token");
        getAsyncHttpClient().removeHeader("c-tenantId");
        getAsyncHttpClient().removeHeader("via");
        ByteArrayEntity entity = APIRequestConfig.getRequestParamsJson(param);
        // With postEntryJson as the type, a resend updates "k" through httpparam.setK and rebuilds
        // the entity from the HttpParam.
        APIRequestConfig config = new APIRequestConfig(url, handler, c, datatype, SharedPreferenceManager.getToken(), APIRequestConfig.RequestType.postEntryJson, entity, param);
        httpPostJson(config);
    }

    /**
     * Keeps the token and tenant headers but drops Content-Type and via; the body comes from
     * getRequestParamsJsonForOrder with bizCode mixed in.
     */
    public void postEntryRequestForOrderReturn(String url, String bizCode, HttpParam param, UIHandler handler, Class c, APIRequestConfig.DataType datatype) {
        getAsyncHttpClient().removeHeader("Content-Type");
        getAsyncHttpClient().addHeader("c-User-Token", SharedPreferenceManager.getToken());
        getAsyncHttpClient().addHeader("c-tenantId", UrlUtils.TENANT_ID);
        getAsyncHttpClient().removeHeader("via");
        ByteArrayEntity entity = APIRequestConfig.getRequestParamsJsonForOrder(param, bizCode);
        APIRequestConfig config = new APIRequestConfig(url, handler, c, datatype, SharedPreferenceManager.getToken(), APIRequestConfig.RequestType.postEntryJson, entity, param);
        httpPostJson(config);
    }

    /**
     * json数据传送接口（针对订单下单的请求）
     *
     * @param url     请求地址
     * @param param   参数列表
     * @param handler handler
     */
    public void postEntryRequestForOrder(String url, HttpParam param, UIHandler handler, Class c, APIRequestConfig.DataType datatype) {
        // Same headers as postEntryRequestForOrderReturn, but the body comes from plain
        // getRequestParamsJson with no bizCode.
        getAsyncHttpClient().removeHeader("Content-Type");
        getAsyncHttpClient().addHeader("c-User-Token", SharedPreferenceManager.getToken());
        getAsyncHttpClient().addHeader("c-tenantId", UrlUtils.TENANT_ID);
        getAsyncHttpClient().removeHeader("via");
        ByteArrayEntity entity = APIRequestConfig.getRequestParamsJson(param);
        APIRequestConfig config = new APIRequestConfig(url, handler, c, datatype, SharedPreferenceManager.getToken(), APIRequestConfig.RequestType.postEntryJson, entity, param);
        httpPostJson(config);
    }

    /**
     * A form POST that strips all four custom headers first; RequestType.post tells a resend to
     * replace the "k" parameter.
     */
    public void postRequest(String url, Map<String, String> paramMap, UIHandler handler, Class c, APIRequestConfig.DataType datatype) {
        getAsyncHttpClient().removeHeader("Content-Type");
        getAsyncHttpClient().removeHeader("c-User-Token");
        getAsyncHttpClient().removeHeader("c-tenantId");
        getAsyncHttpClient().removeHeader("via");
        RequestParams params = APIRequestConfig.getRequestParams(paramMap);
        APIRequestConfig config = new APIRequestConfig(url, params, handler, c, datatype, SharedPreferenceManager.getToken(), APIRequestConfig.RequestType.post);
        httpPost(config);
    }

    /**
     * 上传图片的接口
     *
     * @param url     请求地址
     * @param paramMap 参数列表
     * @param handler handler
     */
    public void postRequestAvatar(String url, RequestParams  paramMap, UIHandler handler, Class c, APIRequestConfig.DataType datatype) {
        // Accepts a ready RequestParams, which can carry file parts, and passes it through the
        // RequestParams overload of getRequestParams; everything else matches postRequest.
        getAsyncHttpClient().removeHeader("Content-Type");
        getAsyncHttpClient().removeHeader("c-User-Token");
        getAsyncHttpClient().removeHeader("c-tenantId");
        getAsyncHttpClient().removeHeader("via");
        RequestParams params = APIRequestConfig.getRequestParams(paramMap);
        APIRequestConfig config = new APIRequestConfig(url, params, handler, c, datatype, SharedPreferenceManager.getToken(), APIRequestConfig.RequestType.post);
        httpPost(config);
    }

    /**
     * 普通便携参数
     *
     * @param url
     * @param paramMap
     * @param handler
     * @param c
     * @param datatype
     */
    public void getRequest(String url, Map<String, String> paramMap, UIHandler handler, Class c, APIRequestConfig.DataType datatype) {
        // A query-string GET that strips all four custom headers, via included.
        getAsyncHttpClient().removeHeader("Content-Type");
        getAsyncHttpClient().removeHeader("c-User-Token");
        getAsyncHttpClient().removeHeader("c-tenantId");
        getAsyncHttpClient().removeHeader("via");
        RequestParams params = APIRequestConfig.getRequestParams(paramMap);
        APIRequestConfig config = new APIRequestConfig(url, params, handler, c, datatype, SharedPreferenceManager.getToken(), APIRequestConfig.RequestType.get);
        httpGet(config);
    }

    /**
     * get请求并附带参数
     *
     * @param url      请求地址
     * @param paramMap 参数列表
     * @param handler  handler
     */
    public void getRequestWithParams(String url, Map<String, String> paramMap, UIHandler handler, Class c, APIRequestConfig.DataType datatype) {
        // Unlike the other builders, this one keeps "via", so a via header set just before the
        // call is sent. It also stays on the client for later requests until a builder that
        // removes via runs.
        getAsyncHttpClient().removeHeader("Content-Type");
        getAsyncHttpClient().removeHeader("c-User-Token");
        getAsyncHttpClient().removeHeader("c-tenantId");
        RequestParams params = APIRequestConfig.getRequestParams(paramMap);
        APIRequestConfig config = new APIRequestConfig(url, params, handler, c, datatype, SharedPreferenceManager.getToken(), APIRequestConfig.RequestType.get);
        httpGet(config);
    }

    //用户获取Token，同一时间所有请求仅获取第一此过期请求的Token
    public static synchronized void getToken() {
        // The method is static synchronized, so two callers cannot both see the flag as false and
        // start two fetches; a second caller just returns and relies on the fetch already running.
        if (getInstance().flag)//根据是否正在重新获取token，来判断是否要向服务器再次请求
            return;
        getInstance().flag = true;
        APIRequestConfig config = new APIRequestConfig();
        config.url = UrlUtils.URL_GET_TOKEN;
        // An empty RequestParams goes through getRequestParams, so the token request carries
        // whatever common fields that helper adds.
        final RequestParams params = APIRequestConfig.getRequestParams(new RequestParams());
        config.params = params;
        config.handler = new UIHandler<String>() {

            @Override
            public void onError(APIResult<String> result) {
                // The flag is cleared first so a later expiry can try again; every parked handler
                // receives this same failure result, and then the queue is emptied.
                APIRequest.getInstance().flag = false;
                Logger.zg("重新获取token失敗");
                for (APIRequestConfig c : APIRequest.getInstance().waitRequest) {
                    c.handler.onError(result);
                }
                APIRequest.getInstance().waitRequest.clear();
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                // The new token is saved before any resend, so rebuilt requests and later calls to
                // SharedPreferenceManager.getToken see it.
                SharedPreferenceManager.setToken(result.getData());

                APIRequest.getInstance().flag = false;
                // A logged-in user first gets a silent login, which takes over the queue and
                // resends it; otherwise the parked requests are resent here with the new token as
                // "k".
                if (LoginManager.getInstance().isLogin())//如果登录过重新请求登录静默登录
                    silenceLogin();
                else {//没登录的话按照之前记录的请求方式重新请求
                    for (APIRequestConfig c : APIRequest.getInstance().waitRequest) {
                        if (c.requestType == APIRequestConfig.RequestType.post) {
                            // The old "k" is removed before adding, so a form or query request
                            // ends up with a single "k" holding the new token.
                            c.params.remove("k");
                            c.params.add("k", result.getData());
                            APIRequest.httpPost(c);
                        } else if (c.requestType == APIRequestConfig.RequestType.get) {
                            c.params.remove("k");
                            c.params.add("k", result.getData());
                            APIRequest.httpGet(c);
                        } else if (c.requestType == APIRequestConfig.RequestType.postEntry) {
                            c.map.remove("k");
                            c.map.put("k", result.getData());
                            c.entity = APIRequestConfig.getRequestParamsJson(c.map);
                            // Because headers live on the shared client, c-User-Token is set again
                            // before the postEntry resend.
                            getAsyncHttpClient().addHeader("c-User-Token", result.getData());
                            APIRequest.httpPostJson(c);
                        } else if (c.requestType == APIRequestConfig.RequestType.postEntryJson) {
                            // postEntryJson resends change only the body's k; the client's headers
                            // are left as they are.
                            c.httpparam.setK(result.getData());
                            c.entity = APIRequestConfig.getRequestParamsJson(c.httpparam);
                            APIRequest.httpPostJson(c);
                        }
                    }
                    // The queue is emptied only after every parked request has been sent again.
                    APIRequest.getInstance().waitRequest.clear();
                }
            }
        };
        // The token comes back as the raw data string, which the string datatype passes through
        // unchanged.
        config.datatype = APIRequestConfig.DataType.string;
        config.requestType = APIRequestConfig.RequestType.get;
        config.token = SharedPreferenceManager.getToken();
        APIRequest.httpGet(config);
    }


    //用户登录，同一时间所有请求仅获取第一此过期请求的Token,并完成登录
    public static void silenceLogin() {
        // Needs a logged-in user entity, because its lToken is read below; the only caller, static
        // getToken, runs this only when isLogin is true.
        APIRequestConfig config = new APIRequestConfig();
        config.url = UrlUtils.URL_SILENCE_LOGIN;

        Map<String, String> map = new HashMap<>();
        map.put("lToken", LoginManager.getInstance().getUserEntity().getLtoken());


        final RequestParams params = APIRequestConfig.getRequestParams(map);
        config.params = params;
        config.handler = new UIHandler<DaDiUserModel>() {

            @Override
            public void onError(APIResult<DaDiUserModel> result) {
                // Every parked handler receives this failure first, then the local login is
                // cleared if still present.
                Logger.zg("静默登录失败");
                for (APIRequestConfig c : APIRequest.getInstance().waitRequest) {
                    c.handler.onError(result);
                }
                APIRequest.getInstance().waitRequest.clear();
                if (LoginManager.getInstance().isLogin()) {//登陆失效，清除本地信息
                    LoginManager.getInstance().loginOut();
                }
            }

            @Override
            public void onSuccess(APIResult<DaDiUserModel> result) throws Exception {
                DaDiUserModel userEntity = result.getData();
                // The login type is fixed before handleLoginSuccess receives the user with -1 as
                // its third argument.
                userEntity.setLogin_type("手机号验证码");
                LoginStatusUtil.handleLoginSuccess(BaseApplication.getAppContext(), userEntity,
                        -1);
                // Each resend reads SharedPreferenceManager.getToken after handleLoginSuccess has
                // run, and otherwise follows the same per-type steps as the resend in getToken.
                for (APIRequestConfig c : APIRequest.getInstance().waitRequest) {
                    if (c.requestType == APIRequestConfig.RequestType.post) {
                        c.params.remove("k");
                        c.params.add("k", SharedPreferenceManager.getToken());
                        APIRequest.httpPost(c);
                    } else if (c.requestType == APIRequestConfig.RequestType.get) {
                        c.params.remove("k");
                        c.params.add("k", SharedPreferenceManager.getToken());
                        APIRequest.httpGet(c);
                    } else if (c.requestType == APIRequestConfig.RequestType.postEntry) {
                        c.map.remove("k");
                        c.map.put("k", SharedPreferenceManager.getToken());
                        c.entity = APIRequestConfig.getRequestParamsJson(c.map);
                        getAsyncHttpClient().addHeader("c-User-Token", SharedPreferenceManager.getToken());
                        APIRequest.httpPostJson(c);
                    } else if (c.requestType == APIRequestConfig.RequestType.postEntryJson) {
                        c.httpparam.setK(SharedPreferenceManager.getToken());
                        c.entity = APIRequestConfig.getRequestParamsJson(c.httpparam);
                        APIRequest.httpPostJson(c);
                    }
                }
                APIRequest.getInstance().waitRequest.clear();
            }
        };
        // The silent-login reply is parsed into one DaDiUserModel and sent as a form POST.
        config.datatype = APIRequestConfig.DataType.object;
        config.c = DaDiUserModel.class;
        config.requestType = APIRequestConfig.RequestType.post;
        config.token = SharedPreferenceManager.getToken();
        APIRequest.httpPost(config);
    }

    //----------------------------------------------以下接口为可感知接口--------------------------------------------------------


    /**
     * 用户获取Token，同一时间所有请求仅获取第一此过期请求的Token
     *
     * @param handler
     */
    public void getToken(UIHandler<String> handler) {
        // Unlike static getToken, this touches neither flag nor waitRequest and stores nothing;
        // the caller's handler gets the token text.
        getRequestWithParams(UrlUtils.URL_GET_TOKEN, null, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 用户静默登录
     *
     * @param handler
     */
    public void silenceLogin(UIHandler<DaDiUserModel> handler, Map<String, String> param) {
        // Posts the caller's own map and only reports the result; no queued request is resent
        // here.
        postRequest(UrlUtils.URL_SILENCE_LOGIN, param, handler, DaDiUserModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 有票与无票模块 选择影院接口
     *
     * @param handler
     */
    public void getCityAndCinemaList(UIHandler<List<DaDiCityAndCinemaModel>> handler, Map<String, String> paramMap) {
        // The data array becomes a list of DaDiCityAndCinemaModel, and the envelope's total or t
        // is attached to the result.
        getRequestWithParams(UrlUtils.URL_CINEMA_CITY_INFO, paramMap, handler, DaDiCityAndCinemaModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 有票与无票模块 选择影院接口
     *
     * @param handler
     */
    public void getCityAndCinemaList4Dadi(UIHandler<List<DaDiCityAndCinemaModel>> handler, Map<String, String> paramMap) {
        // Same shape and model as getCityAndCinemaList with a different URL; as a
        // getRequestWithParams call, it also sends any leftover via header.
        getRequestWithParams(UrlUtils.URL_CINEMA_CITY_INFO_4_DADI, paramMap, handler, DaDiCityAndCinemaModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 获取权益列表
     *
     * @param handler
     */
    public void getTransBizList(UIHandler<List<DaDiTransBizModel>> handler, Map<String, String> paramMap) {
        // An empty data array still reaches onSuccess, with no data and the 暂无数据 message.
        getRequestWithParams(UrlUtils.URL_TRANSBIZ_LIST, paramMap, handler, DaDiTransBizModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 获取权益列表（for我的->我的入口）
     *
     * @param handler
     */
    public void getTransBizListNew(UIHandler<List<DaDiTransBizModel>> handler, Map<String, String> paramMap) {
        getRequestWithParams(UrlUtils.URL_TRANSBIZ_LIST_NEW, paramMap, handler, DaDiTransBizModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 分享后领取优惠券
     *
     * @param handler
     */
    public void acceptCoupon(UIHandler<String> handler, Map<String, String> paramMap) {
        // With the string datatype, the handler gets data as raw text, or no data when the server
        // sends empty text or "null".
        postRequest(UrlUtils.URL_ACCEPT_COUPON, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 埋点
     *
     * @param handler
     */
    public void shareAdd(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_SHARE_ADD, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 领取助力好礼
     *
     * @param handler
     */
    public void get24Fun(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_24_FUN, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * Sends an empty HttpParam as the JSON body with the custom headers stripped, and parses data
     * as a list of DaDiUserCenter.
     */
    public void getContents(UIHandler<List<DaDiUserCenter>> handler) {
        postEntryRequest(UrlUtils.URL_CONTENTS, new HttpParam(), handler, DaDiUserCenter.class, APIRequestConfig.DataType.list);
    }

    /**
     * 分享后优惠券
     *
     * @param handler
     */
    public void acceptCouponNew(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_ACCEPT_COUPON_NEW, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 获取活动列表
     *
     * @param handler
     */
    public void getActionData(UIHandler<List<ActionModel>> handler, Map<String, String> paramMap) {
        // via is set to the current millisecond time right before getRequestWithParams, the one
        // builder that leaves via in place, so this request carries it.
        getAsyncHttpClient().addHeader("via", System.currentTimeMillis() + "");
        getRequestWithParams(UrlUtils.URL_GET_ACTION, paramMap, handler, ActionModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 获取活动详情
     *
     * @param handler
     */
    public void getActionDetail(UIHandler<ActionDetailModel> handler, Map<String, String> paramMap) {
        // The data object is parsed into a single ActionDetailModel; an exception during parsing
        // in handleResult becomes E00002.
        getRequestWithParams(UrlUtils.URL_ACTION_DETAIL, paramMap, handler, ActionDetailModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取权益详情
     *
     * @param handler
     */
    public void getTransBizDetail(UIHandler<EquityDetailModel> handler, Map<String, String> paramMap) {
        getRequestWithParams(UrlUtils.URL_TRANSBIZ_DETAIL, paramMap, handler, EquityDetailModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 第一个界面的, 获取热映影片数据
     *
     * @param key
     * @param handler
     * @param map
     */
    public void getHitFilmData(String key, UIHandler<List<DaDiHomeFilmModel>> handler, Map<String, String> map) {
        // UrlUtils.initCXUrlNew(3, key) runs before URL_GET_HIT_FILM is read for this form POST;
        // the film list comes back with total attached.
        UrlUtils.initCXUrlNew(3, key);
        postRequest(UrlUtils.URL_GET_HIT_FILM, map, handler, DaDiHomeFilmModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 获取近期上映影片数据
     *
     * @param handler
     */
    public void getUpComingFilmData(UIHandler<List<DaDiUpcomingFilmModel>> handler, Map<String, String> map) {
        postRequest(UrlUtils.URL_GET_UPCOMING_FILM, map, handler, DaDiUpcomingFilmModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 投票
     *
     * @param handler
     */
    public void vote(UIHandler<DaDiYearnModel> handler, HttpParam param) {
        // The HttpParam goes out as a JSON body, and the reply parses into a single
        // DaDiYearnModel.
        postEntryRequest(UrlUtils.URL_VOTE, param, handler, DaDiYearnModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取影片详情
     *
     * @param handler
     */
    public void getFilmDetailData(UIHandler<DaDiFilmModel> handler, Map<String, String> paramMap) {
        // Uses getRequest, which removes via, unlike the getRequestWithParams calls above.
        getRequest(UrlUtils.URL_GET_FILM_DETAIL, paramMap, handler, DaDiFilmModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取影院详情
     *
     * @param handler
     */
    public void getCinemaDetailData(UIHandler<DaDiCinemaDetailModel> handler, Map<String, String> paramMap) {
        // This form POST only reports the detail to the handler; setCinemaDetailModel is not
        // called here.
        postRequest(UrlUtils.URL_GET_CINEMA_DETAIL, paramMap, handler, DaDiCinemaDetailModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取场次列表数据
     *
     * @param handler
     */
    public void getSessionData(String key, UIHandler<DaDiSessionModel> handler, Map<String, String> paramMap) {
        // Same initCXUrlNew-then-read order as getHitFilmData, but data parses into one
        // DaDiSessionModel.
        UrlUtils.initCXUrlNew(3, key);
        postRequest(UrlUtils.URL_GET_FILMSESSION, paramMap, handler, DaDiSessionModel.class, APIRequestConfig.DataType.object);
    }

    public void shareCode(UIHandler<ShareCodeModel> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_SHARECODE, paramMap, handler, ShareCodeModel.class, APIRequestConfig.DataType.object);
    }

    public void share(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_SHARE, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 获取选座数据
     *
     * @param handler
     */
    public void getSeatData(UIHandler<DaDiSeatModel> handler, Map<String, String> paramMap) {
        // A query-string GET with via stripped; data becomes one DaDiSeatModel.
        getRequest(UrlUtils.URL_GET_SESSION_SEAT, paramMap, handler, DaDiSeatModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取排期活动
     *
     * @param handler
     */
    public void getNoticeList(UIHandler<DaDiNoticeModel> handler, HttpParam pamrams) {
        // The list datatype means the data handed over is a List built with DaDiNoticeModel as the
        // element class.
        postEntryRequest(UrlUtils.URL_GET_NOTICE_LIST, pamrams, handler, DaDiNoticeModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 快速登录
     *
     * @param handler
     */
    public void fastLogin(UIHandler<DaDiUserModel> handler, Map<String, String> paramMap) {
        // Only returns the parsed user; this method does not change the local login state.
        postRequest(UrlUtils.URL_FAST_LOGIN, paramMap, handler, DaDiUserModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 第三方登陆
     *
     * @param handler
     */
    public void thirdLogin(UIHandler<DaDiUserModel> handler, Map<String, String> paramMap) {
        // The key is fixed to "00" before the login URL is read, just as in thirdRegister and
        // getUserInfo.
        UrlUtils.initCXUrlNew(3, "00");
        postRequest(UrlUtils.URL_THIRD_LOGIN, paramMap, handler, DaDiUserModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 第三方注册
     *
     * @param handler
     */
    public void thirdRegister(UIHandler<DaDiUserModel> handler, Map<String, String> paramMap) {
        UrlUtils.initCXUrlNew(3, "00");
        postRequest(UrlUtils.URL_THIRD_REGISTE, paramMap, handler, DaDiUserModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 第三方绑定
     *
     * @param handler
     */
    public void thirdBinding(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_THIRD_BIND, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 获取绑定信息
     *
     * @param handler
     */
    public void getBindInfo(UIHandler<DaDiUserModel> handler) {
        // No caller parameters: the body is whatever APIRequestConfig.getRequestParams builds from
        // a null map.
        postRequest(UrlUtils.URL_GET_BINDINFO, null, handler, DaDiUserModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取用户信息
     *
     * @param handler
     */
    public void getUserInfo(UIHandler<DaDiUserModel> handler) {
        UrlUtils.initCXUrlNew(3, "00");
        // initCXUrlNew(3, "00") runs before the URL is read, and the request carries no caller
        // parameters.
        postRequest(UrlUtils.URL_GETUSERINFO, null, handler, DaDiUserModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取用户等级详情
     *
     * @param handler
     */
    public void getLevelDetail(UIHandler<UserLeveDetailModel> handler) {
        postRequest(UrlUtils.URL_GET_LEVELDETAIL, null, handler, UserLeveDetailModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取加密手机号
     *
     * @param handler
     */
    public void getEncryptedPhone(UIHandler<String> handler) {
        // Whatever the server returns as data reaches the handler unchanged as text.
        postRequest(UrlUtils.URL_GET_ENCRYPTEDPHONE, null, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 绑定会员卡
     *
     * @param handler
     */
    public void bindCard(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_BIND_CARD, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 发送绑定手机验证码
     *
     * @param handler
     */
    public void getBindMsg(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_SEND_BINDMSG, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 发起注册
     *
     * @param handler
     */
    public void register(UIHandler<DaDiUserModel> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_REGISTER, paramMap, handler, DaDiUserModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 发送注册验证码
     *
     * @param handler
     */
    public void getRegisterMsg(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_SEND_REG_SMS, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 发送重置密码验证码
     *
     * @param handler
     */
    public void getReSetPwdMsg(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_SEND_PWD_SMS, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 发送登陆验证码
     *
     * @param handler
     */
    public void getLoginMsg(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_SEND_LOGIN_SMS, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 刷新图片验证码
     *
     * @param handler
     */
    public void reflushCode(UIHandler<String> handler) {
        postRequest(UrlUtils.URL_GET_IMG_REFLUSH_CODE, null, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 退出登陆。
     *
     * @param handler
     */
    public void logOut(UIHandler<String> handler) {
        // Only tells the server; local login state and cookies are not cleared here.
        postRequest(UrlUtils.URL_LOGOUT, null, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 重置密码
     *
     * @param handler
     */
    public void forgetPwd(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_RESET_PWD, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 上传头像
     *
     * @param handler
     */
    public void uploadAvatar(UIHandler<DaDiAvatarModel> handler, RequestParams params) {
        // Goes through postRequestAvatar so a RequestParams carrying the image can be sent as-is.
        postRequestAvatar(UrlUtils.URL_UPLOAD_AVATAR, params, handler, DaDiAvatarModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 保存头像和姓名
     *
     * @param handler
     */
    public void savaUserInfo(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_UPDATE, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 按类型获取会员卡列表
     *
     * @param handler
     */
    public void cardsByType(UIHandler<List<DaDiCardModel>> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_CARDBYTYPE, paramMap, handler, DaDiCardModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 获取钱包余额
     *
     * @param handler
     */
    public void getUserBalance(UIHandler<List<DaDiUserBalance>> handler) {
        // The wallet balance comes back as a list of DaDiUserBalance even though no parameters are
        // sent.
        postRequest(UrlUtils.URL_GET_WALLET_BALANCE, null, handler, DaDiUserBalance.class, APIRequestConfig.DataType.list);
    }

    /**
     * 获取token延期
     *
     * @param handler
     */
    public void heart(UIHandler<Long> handler) {
        // The longer datatype makes data a Long; a non-numeric reply gives 0L instead of an error.
        postRequest(UrlUtils.URL_TOKEN_HEART, null, handler, null, APIRequestConfig.DataType.longer);
    }

    /**
     * 获取消息列表
     *
     * @param handler
     */
    public void getMyMsgList(UIHandler<DaDiMsgModelRecieve> handler, Map<String, String> paramMap) {
        // The message list arrives wrapped in one DaDiMsgModelRecieve object rather than as a
        // list.
        postRequest(UrlUtils.URL_QUERY_MSG_LIST, paramMap, handler, DaDiMsgModelRecieve.class, APIRequestConfig.DataType.object);
    }

    /**
     * 判断是新老用户
     *
     * @param handler
     */
    public void judgeUserType(UIHandler<String> handler, Map<String, String> paramMap) {
        // The user type comes back as raw text for the caller to interpret.
        postRequest(UrlUtils.URL_RULE_USERTYPE, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 获取红包列表
     *
     * @param handler
     */
    public void getRuleList(UIHandler<List<RuleModel>> handler, Map<String, String> paramMap) {
        // A list reply, so total or t from the envelope is attached for paging.
        postRequest(UrlUtils.URL_RULE_LIST, paramMap, handler, RuleModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 获取红包
     *
     * @param handler
     */
    public void acceptRule(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_RULE_RECEIVE, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 校验
     *
     * @param handler
     */
    public void validate(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_VALIDATE, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 获取红包规则
     *
     * @param handler
     */
    public void getRuleView(UIHandler<RuleModel> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_RULE_VIEW, paramMap, handler, RuleModel.class, APIRequestConfig.DataType.object);
    }

    //----------------------------------------------以下为下单流程接口--------------------------------------------------------

    /**
     * 获取卖品信息
     *
     * @param handler
     */
    public void getLittleSell(String key, UIHandler<DaDiDeliverySellModel> handler, Map<String, String> paramMap) {
        // An empty key skips initCXUrlNew entirely, whereas a non-empty key runs it first; both
        // branches then issue the same GET.
        if (TextUtils.isEmpty(key))
            getRequest(UrlUtils.URL_GET_LITTLE_SELL, paramMap, handler, DaDiDeliverySellModel.class, APIRequestConfig.DataType.object);
        else {
            UrlUtils.initCXUrlNew(3, key);
            getRequest(UrlUtils.URL_GET_LITTLE_SELL, paramMap, handler, DaDiDeliverySellModel.class, APIRequestConfig.DataType.object);
        }
    }

    /**
     * 创建订单
     *
     * @param handler
     */
    public void creatOrder(UIHandler<String> handler, HttpParam param) {
        // The order reply is passed back as raw data text, not parsed into a model.
        postEntryRequest(UrlUtils.URL_CREATE_ORDER, param, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 查询订单详情
     *
     * @param handler
     */
    public void queryOrderDetail(String key, UIHandler<DaDiOrderDetailModel> handler, HttpParam param) {
        // The key goes only to initCXUrlNew; the body comes from param alone.
        UrlUtils.initCXUrlNew(3, key);
        postEntryRequest(UrlUtils.URL_QUERY_ORDER_DETAIL, param, handler, DaDiOrderDetailModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 查询我的订单详情
     *
     * @param handler
     */
    public void queryMyOrderDetail(String key, UIHandler<DaDiMyOrderDetailModel> handler, HttpParam param) {
        UrlUtils.initCXUrlNew(3, key);
        postEntryRequest(UrlUtils.URL_QUERY_MY_ORDER_DETAIL, param, handler, DaDiMyOrderDetailModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取权益列表
     *
     * @param handler
     */
    public void getEquityList(UIHandler<List<DaDiEquityModel>> handler, HttpParam param) {
        // The list reply becomes DaDiEquityModel items with total attached.
        postEntryRequest(UrlUtils.URL_GET_PRICE_OBJECT_NEW, param, handler, DaDiEquityModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 订单价格试算
     *
     * @param handler
     */
    public void priceCalculate(UIHandler<DaDiPriceCalculateData> handler, HttpParam param) {
        // Unlike newPriceCalculate, this skips initCXUrlNew and uses a different URL constant.
        postEntryRequest(UrlUtils.URL_PRICE_CALCULATE, param, handler, DaDiPriceCalculateData.class, APIRequestConfig.DataType.object);
    }

    /**
     * 订单价格试算
     *
     * @param handler
     */
    public void newPriceCalculate(String key, UIHandler<DaDiPriceCalculateData> handler, HttpParam param) {
        UrlUtils.initCXUrlNew(3, key);
        postEntryRequest(UrlUtils.URL_PRICE_CALCULATE_NEW, param, handler, DaDiPriceCalculateData.class, APIRequestConfig.DataType.object);
    }

    /**
     * 小卖下单试算
     *
     * @param handler
     */
    public void goodsPriceCalculate(String key, UIHandler<DaDiPriceCalculateData> handler, HttpParam param) {
        UrlUtils.initCXUrlNew(3, key);
        // Uses postEntryRequestForOrder, so the token and tenant headers go with this JSON body,
        // unlike the plain HttpParam calls.
        postEntryRequestForOrder(UrlUtils.URL_PRICE_CALCULATE_GOODS, param, handler, DaDiPriceCalculateData.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取优惠券列表
     *
     * @param handler
     */
    public void queryMyOrderCoupon(String key, UIHandler<List<DaDiCouponModel>> handler, HttpParam param) {
        UrlUtils.initCXUrlNew(3, key);
        postEntryRequest(UrlUtils.URL_GET_COUPONLIST, param, handler, DaDiCouponModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 订单确认
     *
     * @param handler
     */
    public void confirmOrder(String key, UIHandler<DaDiConfirmOrderBack> handler, HttpParam param) {
        UrlUtils.initCXUrlNew(3, key);
        // The confirmation parses into one DaDiConfirmOrderBack; error codes follow the shared
        // rules in handleResult.
        postEntryRequest(UrlUtils.URL_ORDER_CONFIRM, param, handler, DaDiConfirmOrderBack.class, APIRequestConfig.DataType.object);
    }

    /**
     * 小卖订单确认
     *
     * @param handler
     */
    public void confirmSellOrder(String key, UIHandler<DaDiConfirmOrderBack> handler, HttpParam param) {
        // As in getLittleSell, an empty key skips initCXUrlNew, and both branches send the same
        // request.
        if (!TextUtils.isEmpty(key)) {
            UrlUtils.initCXUrlNew(3, key);
            postEntryRequest(UrlUtils.URL_SELL_ORDER_CONFIRM, param, handler, DaDiConfirmOrderBack.class, APIRequestConfig.DataType.object);
        } else {
            postEntryRequest(UrlUtils.URL_SELL_ORDER_CONFIRM, param, handler, DaDiConfirmOrderBack.class, APIRequestConfig.DataType.object);
        }
    }

    /**
     * 实时购票确认
     *
     * @param handler
     */
    public void realBuy(String key, UIHandler<RealBuyModel> handler, HttpParam param) {
        UrlUtils.initCXUrlNew(3, key);
        // Real-time purchase confirmation parses into RealBuyModel after initCXUrlNew runs with
        // the key.
        postEntryRequest(UrlUtils.URL_ORDER_REAL_BUY, param, handler, RealBuyModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 查询订单列表
     *
     * @param handler
     */
    public void getMyOrderList(UIHandler<List<DaDiOrderListModel>> handler, HttpParam param) {
        // The order list comes back with total or t attached for paging.
        postEntryRequest(UrlUtils.URL_QUERY_ORDER_LIST, param, handler, DaDiOrderListModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 查看小卖卖是否满足优惠劵
     *
     * @param handler
     */
    public void getCheckVoucher(UIHandler<List<DaDiCouponModel>> handler, HttpParam param) {
        postEntryRequest(UrlUtils.URL_GET_CHECK_VOUCHER, param, handler, DaDiCouponModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 实时购票订单匹配优惠券接口
     *
     * @param handler
     */
    public void matchVoucher(String key, UIHandler<List<DaDiMatchConponModel>> handler, HttpParam param) {
        UrlUtils.initCXUrlNew(3, key);
        // The matched coupons parse as a list of DaDiMatchConponModel.
        postEntryRequest(UrlUtils.URL_MATCH_VOUCHER, param, handler, DaDiMatchConponModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 小卖下单优惠券匹配
     *
     * @param handler
     */
    public void matchSellVoucher(String key, UIHandler<List<DaDiMatchConponModel>> handler, HttpParam param) {
        UrlUtils.initCXUrlNew(3, key);
        postEntryRequest(UrlUtils.URL_MATCH_SELL_VOUCHER, param, handler, DaDiMatchConponModel.class, APIRequestConfig.DataType.list);
    }


    /**
     * 支付
     *
     * @param handler
     */
    public void pay(int falg, UIHandler<DaDiPayResultModel> handler, Map<String, String> paramMap) {
        // falg 0 passes an empty key and any other value passes "00". The map overload sends
        // token, tenant and JSON headers, and a resend rebuilds the body from the map.
        if (falg == 0)
            UrlUtils.initCXUrlNew(3, "");
        else
            UrlUtils.initCXUrlNew(3, "00");
        postEntryRequest(UrlUtils.URL_PAY, paramMap, handler, DaDiPayResultModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 支付（json参数）
     *
     * @param handler
     */
    public void payByJson(String key, int falg, UIHandler<DaDiPayResultModel> handler, HttpParam param) {
        // The key is used twice: for initCXUrlNew and as the bizCode that
        // getRequestParamsJsonForOrder puts into the body.
        UrlUtils.initCXUrlNew(3, key);
        postEntryRequestForOrderReturn(UrlUtils.URL_PAY, key, param, handler, DaDiPayResultModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 购买卡包
     *
     * @param handler
     */
    public void buyCardholderByJson(UIHandler<DaDiConfirmOrderBack> handler, HttpParam param) {
        // No initCXUrlNew call here; the reply parses into DaDiConfirmOrderBack.
        postEntryRequest(UrlUtils.URL_BUYCARDHOLDER, param, handler, DaDiConfirmOrderBack.class, APIRequestConfig.DataType.object);
    }

    /**
     * 取消订单
     *
     * @param handler
     */
    public void cancelOrder(String key, UIHandler<String> handler, HttpParam param) {
        UrlUtils.initCXUrlNew(3, key);
        // The cancel reply is passed back as raw text.
        postEntryRequest(UrlUtils.URL_CANCEL_ORDER, param, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * The feed arrives as one FeedRecieve object rather than a list.
     */
    public void getFeed(UIHandler<FeedRecieve> handler, HttpParam param) {
        postEntryRequest(UrlUtils.URL_FEED_LIST, param, handler, FeedRecieve.class, APIRequestConfig.DataType.object);
    }

    /**
     * Same builder as payByJson, with the key as bizCode, but the reply is raw text.
     */
    public void returnOrder(int flowType, String key, UIHandler<String> handler, HttpParam param) {
        UrlUtils.initCXUrlNew(3, key);
        postEntryRequestForOrderReturn(UrlUtils.URL_RETURN_ORDER, key, param, handler, null, APIRequestConfig.DataType.string);
    }


    /**
     * A getRequestWithParams GET, so a leftover via header goes with it.
     */
    public void bindVoucher(UIHandler<String> handler, Map<String, String> paramMap) {
        getRequestWithParams(UrlUtils.URL_GET_VOUCHER_BIND, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 获取卡包列表
     *
     * @param handler
     */
    public void getCardholder(UIHandler<List<DaDiCardHolderModel>> handler, Map<String, String> paramMap) {
        // A list reply with total attached.
        postRequest(UrlUtils.URL_GET_CARDHOLDER, paramMap, handler, DaDiCardHolderModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 获取卡包详情
     *
     * @param handler
     */
    public void getCardholderInfo(UIHandler<DaDiCardHolderModel> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_GET_CARDHOLDERINFO, paramMap, handler, DaDiCardHolderModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取卡包详情
     *
     * @param handler
     */
    public void getCardholderInfoV2(UIHandler<DaDiCardHolderModel> handler, Map<String, String> paramMap) {
        // Same model as getCardholderInfo with a different URL constant.
        postRequest(UrlUtils.URL_GET_CARDHOLDERINFOV2, paramMap, handler, DaDiCardHolderModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取卖品信息
     *
     * @param handler
     */
    public void getSellDetial(String key, UIHandler<DaDiSellModel> handler, Map<String, String> paramMap) {
        // An empty key skips initCXUrlNew; both branches send the same form POST.
        if (!TextUtils.isEmpty(key)) {
            UrlUtils.initCXUrlNew(3, key);
            postRequest(UrlUtils.URL_GET_SELLDETAIL, paramMap, handler, DaDiSellModel.class, APIRequestConfig.DataType.object);
        } else {
            postRequest(UrlUtils.URL_GET_SELLDETAIL, paramMap, handler, DaDiSellModel.class, APIRequestConfig.DataType.object);
        }

    }

    /**
     * 获取卖品分享信息
     *
     * @param handler
     */
    public void getSellDetialShareInfo(UIHandler<DaDiSellShareInfo> handler, Map<String, String> paramMap) {
        // The share info parses into one DaDiSellShareInfo.
        postRequest(UrlUtils.URL_GET_SELLDETAIL_SHAREINFO, paramMap, handler, DaDiSellShareInfo.class, APIRequestConfig.DataType.object);
    }


    /**
     * Sent with no caller parameters; data parses into DispatchingHomeVo.
     */
    public void getDeliveryConfig(UIHandler<DispatchingHomeVo> handler) {
        postRequest(UrlUtils.URL_GET_DELIVERY_CONFIG, null, handler, DispatchingHomeVo.class, APIRequestConfig.DataType.object);
    }

    /**
     * Uses GET via getRequestWithParams with no parameters, while checkAppVersion below uses a
     * form POST.
     */
    public void checkUpdateApp(UIHandler<DaDiAppVersion> handler) {
        getRequestWithParams(UrlUtils.URL_GET_UPGRADETYPE, null, handler, DaDiAppVersion.class, APIRequestConfig.DataType.object);
    }

    /**
     * The version reply parses into one DaDiAppVersionNew.
     */
    public void checkAppVersion(UIHandler<DaDiAppVersionNew> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.APP_VERSION, paramMap, handler, DaDiAppVersionNew.class, APIRequestConfig.DataType.object);
    }

    /**
     * The upgrade reply is passed back as text after initCXUrlNew runs with the key.
     */
    public void upgrade(String key, UIHandler<String> handler, Map<String, String> paramMap) {
        UrlUtils.initCXUrlNew(3, key);
        postRequest(UrlUtils.URL_UPGRADE, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    public void getWantSeeList(UIHandler<List<DaDiViewRecordModel>> handler, Map<String, String> paramMap) {
        // A list reply with total attached.
        postRequest(UrlUtils.URL_GET_WANTSEE_FILM, paramMap, handler, DaDiViewRecordModel.class, APIRequestConfig.DataType.list);
    }

    public void getHasSeeList(UIHandler<List<DaDiViewRecordModel>> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_GET_HASSEE_FILM, paramMap, handler, DaDiViewRecordModel.class, APIRequestConfig.DataType.list);
    }


    /**
     * 获取可用票券
     *
     * @param handler
     */
    public void getTicketEnable(UIHandler<DaDiRecieveCouponModel> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_GET_TICKET_ENABLE, paramMap, handler, DaDiRecieveCouponModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取可用商品券
     *
     * @param handler
     */
    public void getGoodsEnable(UIHandler<DaDiRecieveCouponModel> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_GET_GOODS_ENABLE, paramMap, handler, DaDiRecieveCouponModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取可用异业券
     *
     * @param handler
     */
    public void getDifferentTradesEnable(UIHandler<DaDiRecieveCouponModel> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_GET_DIFFERENTTRADES_ENABLE, paramMap, handler, DaDiRecieveCouponModel.class, APIRequestConfig.DataType.object);
    }


    /**
     * Used vouchers come back wrapped in DaDiRecieveCouponModel, like the other voucher lookups
     * here.
     */
    public void getUsedVoucher(UIHandler<DaDiRecieveCouponModel> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_GET_VOUCHER_USED, paramMap, handler, DaDiRecieveCouponModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取过期券
     *
     * @param handler
     */
    public void getOverDue(UIHandler<DaDiRecieveCouponModel> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_GET_VOUCHER_OVERDUE, paramMap, handler, DaDiRecieveCouponModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * Logs a fixed marker under TAG, then sends a parameterless GET whose data becomes a
     * DaDiCardModel list.
     */
    public void getCard(UIHandler<List<DaDiCardModel>> handler) {
        UrlUtils.initCXUrlNew(3, "00");
        Log.i(TAG, "getCardPayList: 2");
        getRequest(UrlUtils.URL_GET_CARDS, null, handler, DaDiCardModel.class, APIRequestConfig.DataType.list);
    }

    public void getCardPayList(int flag, UIHandler<List<DaDiCardModel>> handler, Map<String, String> paramMap) {
        UrlUtils.initCXUrlNew(3, "00");
        // The URL_CARDS value is logged after initCXUrlNew has run, so the log shows the value
        // actually read for this request.
        Log.i(TAG, "getCardPayList: " + UrlUtils.URL_CARDS);
        getRequest(UrlUtils.URL_CARDS, paramMap, handler, DaDiCardModel.class, APIRequestConfig.DataType.list);


    }

    /**
     * 查询可用会员卡全集
     *
     * @param handler
     */
    public void queryCardProducts(UIHandler<List<DaDiCardListProDuctModel>> handler, Map<String, String> paramMap) {
        // The key is the current cinema's unified code, which may come from saved preferences on
        // first use through getCinemaModel.
        UrlUtils.initCXUrlNew(3, APIRequest.getInstance().getCinemaModel().getUnifiedCode());
        postRequest(UrlUtils.URL_QUERY_CARDS_PRODUCT, paramMap, handler, DaDiCardListProDuctModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 查询我的收货地址列表
     *
     * @param handler
     */
    public void getDeliveryList(UIHandler<List<AddressMode>> handler) {
        // A parameterless form POST returning a list of AddressMode.
        postRequest(UrlUtils.URL_DELIVERY_LIST, null, handler, AddressMode.class, APIRequestConfig.DataType.list);
    }

    /**
     * 查询我的收货地址详情
     *
     * @param handler
     */
    public void getDeliveryInfo(UIHandler<AddressMode> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_DELIVERY_INFO, paramMap, handler, AddressMode.class, APIRequestConfig.DataType.object);
    }

    /**
     * 新增收货信息
     *
     * @param handler
     */
    public void deliveryAdd(UIHandler<String> handler, Map<String, String> paramMap) {
        // The add result is passed back as raw text.
        postRequest(UrlUtils.URL_DELIVERY_ADD, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 更新收货地址
     *
     * @param handler
     */
    public void deliveryUpdate(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_DELIVERY_UPDATE, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 删除收获地址
     *
     * @param handler
     */
    public void deliveryDelate(UIHandler<String> handler, Map<String, String> paramMap) {
        // The delete result is passed back as raw text.
        postRequest(UrlUtils.URL_DELIVERY_DELETE, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 得到opencardproductcode
     *
     * @param handler
     */
    public void queryCardProductInfo(int tag, UIHandler<DaDiCardListProDuctModel> handler, Map<String, String> paramMap) {
        // A tag of 1 passes "00" and any other value passes an empty key.
        if (tag == 1) {
            UrlUtils.initCXUrlNew(3, "00");
        } else {
            UrlUtils.initCXUrlNew(3, "");
        }
        postRequest(UrlUtils.URL_QUERY_CARDS_PRODUCT_INFO, paramMap, handler, DaDiCardListProDuctModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 开卡流程
     *
     * @param handler
     */
    public void openStoredFlow(UIHandler<DaDiConfirmOrderBack> handler, Map<String, String> paramMap) {
        // The key is the current cinema's unified code, as in queryCardProducts.
        UrlUtils.initCXUrlNew(3, getInstance().getCinemaModel().getUnifiedCode());
        postRequest(UrlUtils.URL_OPEN_STORE_FLOW, paramMap, handler, DaDiConfirmOrderBack.class, APIRequestConfig.DataType.object);
    }

    /**
     * 权益流程
     *
     * @param handler
     */
    public void openEuqityFlow(UIHandler<DaDiConfirmOrderBack> handler, Map<String, String> paramMap) {
        // Same key source as openStoredFlow, with a different URL.
        UrlUtils.initCXUrlNew(3, getInstance().getCinemaModel().getUnifiedCode());
        postRequest(UrlUtils.URL_OPEN_EQUITY_FLOW, paramMap, handler, DaDiConfirmOrderBack.class, APIRequestConfig.DataType.object);
    }

    /**
     * 续费
     *
     * @param handler
     */
    public void renewFlow(String key, UIHandler<DaDiConfirmOrderBack> handler, Map<String, String> paramMap) {
        UrlUtils.initCXUrlNew(3, key);
        // Renewal and recharge below differ only in URL; both parse into DaDiConfirmOrderBack.
        postRequest(UrlUtils.URL_RENEW_FLOW, paramMap, handler, DaDiConfirmOrderBack.class, APIRequestConfig.DataType.object);
    }

    /**
     * 充值
     *
     * @param handler
     */
    public void rechargeFlow(String key, UIHandler<DaDiConfirmOrderBack> handler, Map<String, String> paramMap) {
        UrlUtils.initCXUrlNew(3, key);
        postRequest(UrlUtils.URL_CHARGE_FLOW, paramMap, handler, DaDiConfirmOrderBack.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获得充值列表
     *
     * @param handler
     */
    public void getRechargeList(UIHandler<List<DaDiCardListProDuctModel>> handler) {
        // A parameterless list request whose data becomes DaDiCardListProDuctModel items.
        postRequest(UrlUtils.URL_QUERY_RECHARGES, null, handler, DaDiCardListProDuctModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 会员卡充值
     *
     * @param handler
     */
    public void balancerecharge(UIHandler<DaDiOrderDetailModel> handler, Map<String, String> paramMap) {
        // Recharge detail parses into DaDiOrderDetailModel.
        postRequest(UrlUtils.URL_RECHARGE_CARD, paramMap, handler, DaDiOrderDetailModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 储值列表
     *
     * @param handler
     */
    public void getCommonFile(UIHandler<String> handler, Map<String, String> paramMap) {
        // Reply passed back as raw text rather than parsed.
        postRequest(UrlUtils.URL_GETCOMMONFILE, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    public void getCommonFileForDadi(UIHandler<DadiCardModelNew> handler, Map<String, String> paramMap) {
        // The caller's paramMap must be non-null and writable, because channelCode is put into it
        // and stays there after the call.
        UrlUtils.initCXUrlNew(3, getInstance().getCinemaModel().getUnifiedCode());
        paramMap.put("channelCode", UrlUtils.channelNo);
        getRequest(UrlUtils.URL_GETCOMMONFILEFORDADI, paramMap, handler, DadiCardModelNew.class, APIRequestConfig.DataType.object);
    }


    /**
     * 获取ui图片
     *
     * @param handler
     */
    public void getAllUiPic(UIHandler<List<UiModel>> handler, Map<String, String> paramMap) {
        // The list goes to the handler only; uiModel is not updated here.
        postRequest(UrlUtils.URL_GETALLUIPIC, paramMap, handler, UiModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 举报评论
     *
     * @param handler
     */
    public void reportComment(UIHandler<String> handler, ReportParam param) {
        // The report goes out as a JSON body with the shared rules applying to its reply.
        postEntryRequest(UrlUtils.URL_REPORT_COMMENT, param, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 获取图片地址
     *
     * @param handler
     */
    public void getPicture(String key, UIHandler<String> handler, Map<String, String> paramMap) {
        UrlUtils.initCXUrlNew(3, key);
        // The picture address is passed back as raw text after initCXUrlNew runs with the key.
        postRequest(UrlUtils.URL_GETPICTURE, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 获取异业券详情
     *
     * @param handler
     */
    public void getDifferentTradesDetail(String key, UIHandler<TransBizCouponDetailModel> handler, Map<String, String> paramMap) {
        UrlUtils.initCXUrlNew(3, key);
        // The coupon detail parses into one TransBizCouponDetailModel.
        postRequest(UrlUtils.URL_GETDIFFERENTTRADESDETAIL, paramMap, handler, TransBizCouponDetailModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取一级评论
     */
    public void getComment(UIHandler<List<DaDiCommentModel>> handler, Map<String, String> paramMap) {
        // First-level comments are fetched by GET, while getCommentList below uses a form POST;
        // both parse into DaDiCommentModel lists.
        getRequestWithParams(UrlUtils.URL_GET_FIRST_LEVEL_COMMENT, paramMap, handler, DaDiCommentModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 获取评论列表
     */
    public void getCommentList(UIHandler<List<DaDiCommentModel>> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_COMMENT_LIST, paramMap, handler, DaDiCommentModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 获取回复列表
     *
     * @param handler
     */
    public void getReplys(UIHandler<List<DaDiCommentModel>> handler, Map<String, String> paramMap) {
        // A getRequestWithParams GET, so any leftover via header is sent.
        getRequestWithParams(UrlUtils.URL_GET_GET_REPLYS, paramMap, handler, DaDiCommentModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 添加回复
     *
     * @param handler
     */
    public void addComment(UIHandler<String> handler, Map<String, String> paramMap) {
        // The add result is passed back as raw text.
        postRequest(UrlUtils.URL_ADD_COMMENT, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 新增评论
     *
     * @param handler
     */
    public void comment(UIHandler<String> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_COMMENT, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 获取商城列表
     */
    public void getMallList(String key, UIHandler<List<AppMallMainVo>> handler) {
        UrlUtils.initCXUrlNew(3, key);
        // Same URL as getMallInfo, but this one uses the caller's key and parses a list.
        getRequest(UrlUtils.URL_MALL_LIST, null, handler, AppMallMainVo.class, APIRequestConfig.DataType.list);
    }

    /**
     * 获取商城信息
     */
    public void getMallInfo(UIHandler<String> handler) {
        UrlUtils.initCXUrlNew(3, "00");
        // Reads the same URL with key "00" and hands back the raw data text instead of a list.
        getRequest(UrlUtils.URL_MALL_LIST, null, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 点赞
     */
    public void like(UIHandler<LikeModel> handler, HttpParam param) {
        // The like reply parses into one LikeModel.
        postEntryRequest(UrlUtils.URL_LIKE_COMMENT, param, handler, LikeModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 获取banner
     */
    public void getBanner(UIHandler<List<DaDiBannerModel>> handler, Map<String, String> paramMap) {
        postRequest(UrlUtils.URL_GET_BANNER, paramMap, handler, DaDiBannerModel.class, APIRequestConfig.DataType.list);
    }

    /**
     * 查看是否有未支付订单
     */
    public void getHasNotPayOrder(UIHandler<HasNotPayOrderModel> handler, Map<String, String> paramMap) {
        // Same URL as getHasNotPayOrder4Dadi, but the map overload sets token, tenant and JSON
        // headers, while the HttpParam version strips them.
        postEntryRequest(UrlUtils.HAS_NOT_PAYORDER, paramMap, handler, HasNotPayOrderModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 取消未支付订单
     */
    public void getCancelNotPayOrder(UIHandler<String> handler, Map<String, String> paramMap) {
        // A map-based JSON post whose reply is passed back as raw text.
        postEntryRequest(UrlUtils.CANCEL_NOT_PAYORDER, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

    /**
     * 查看是否有未支付订单（json参数）
     */
    public void getHasNotPayOrder4Dadi(UIHandler<HasNotPayOrderModel> handler, HttpParam param) {
        postEntryRequest(UrlUtils.HAS_NOT_PAYORDER, param, handler, HasNotPayOrderModel.class, APIRequestConfig.DataType.object);
    }

    /**
     * 验证是否在免费套餐权益内
     */
    public void getCardBagIsPay(UIHandler<String> handler, Map<String, String> paramMap) {
        // A GET through getRequestWithParams whose answer is handed back as raw text.
        getRequestWithParams(UrlUtils.CARDBAG_ISPAY, paramMap, handler, null, APIRequestConfig.DataType.string);
    }

}
