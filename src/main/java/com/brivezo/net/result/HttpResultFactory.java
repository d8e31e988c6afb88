/*
 * Builds HttpResult objects. makeResult gives a status-0 result carrying the server data, and each
 * other maker gives one fixed negative local status, so callers can tell local failures from
 * statuses the server returned. All failure makers go through makeStatusResult, which leaves
 * action, message and data null. Only the network-disabled maker also fills in a message, read
 * from the app's string resources.
 */
package com.brivezo.net.result;

import android.content.Context;

import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

/**
 * 生成各种HttpResult
 */
public final class HttpResultFactory {

    public static final int STATUS_SUCCESS = 0;
    /** 没有数据（如没有缓存） */
    public static final int STATUS_EMPTY = -200;
    /** 网络请求异常 */
    public static final int STATUS_DEFAULT_EXCEPTION = -201;
    /** 网络未连接，与RequestWrapper.isNetworkDisabledResult一致 */
    public static final int STATUS_NETWORK_DISABLED = -202;
    /** 请求已取消 */
    public static final int STATUS_CANCELLED = -203;
    /** 返回数据无法处理 */
    public static final int STATUS_RESPONSE_ILLEGAL = -205;
    /** Socket异常 */
    public static final int STATUS_SOCKET_EXCEPTION = -206;
    /** 请求超时 */
    public static final int STATUS_TIMEOUT = -207;
    /** 无法解析主机 */
    public static final int STATUS_UNKNOWN_HOST = -208;

    private HttpResultFactory() {
    }

    /**
     * 成功的结果，data为服务器返回的数据
     */
    public static HttpResult makeResult(String data) {
        HttpResult result = new HttpResult();
        result.setStatus(STATUS_SUCCESS);
        result.setData(data);
        return result;
    }

    /**
     * Shared base for every failure maker: a bare result whose only set field is the status.
     */
    private static HttpResult makeStatusResult(int status) {
        HttpResult result = new HttpResult();
        result.setStatus(status);
        return result;
    }

    public static HttpResult makeEmptyResult() {
        return makeStatusResult(STATUS_EMPTY);
    }

    public static HttpResult makeDefaultExceptionResult() {
        return makeStatusResult(STATUS_DEFAULT_EXCEPTION);
    }

    /**
     * The context is needed only to load the message text; the result carries status -202 together
     * with that text, so a listener can show it directly.
     */
    public static HttpResult makeNetworkDisabledResult(Context context) {
        HttpResult result = makeStatusResult(STATUS_NETWORK_DISABLED);
        result.setMessage(TextUtil.getString(context, R.string.msg_network_disabled));
        return result;
    }

    public static HttpResult makeRequestCacelledResult() {
        return makeStatusResult(STATUS_CANCELLED);
    }

    public static HttpResult makeResponseIllegalResult() {
        return makeStatusResult(STATUS_RESPONSE_ILLEGAL);
    }

    public static HttpResult makeSocketExceptionResult() {
        return makeStatusResult(STATUS_SOCKET_EXCEPTION);
    }

    public static HttpResult makeTimeoutResult() {
        return makeStatusResult(STATUS_TIMEOUT);
    }

    public static HttpResult makeUnknownHostResult() {
        return makeStatusResult(STATUS_UNKNOWN_HOST);
    }
}
