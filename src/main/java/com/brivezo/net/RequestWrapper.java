package com.brivezo.net;

import android.content.Context;

import com.brivezo.app.ActivityController;
import com.brivezo.core.UserManager;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.HttpResponseWrapper;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.JSONArrayResponseWrapper;
import com.brivezo.net.wrapper.JSONObjectResponseWrapper;
import com.brivezo.net.wrapper.MultiJSONObjectResponseWrapper;
import com.brivezo.net.wrapper.VoidResponseWrapper;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.beldaza.movie.R;

import java.util.List;
import java.util.Map;

/**
 * 服务器请求返回数据的简单封装
 */
public final class RequestWrapper {
    /** 即便无网络连接时Toast消息也至多每8秒更新一次 */
	private static long lastToastTime = -1;

	/** 登录过期拦截处理器 */
	private static HttpResponseWrapper.IPerformResponseInterceptor loginExpiredInterceptor =
		new LoginExpiredInterceptor();

	/**
	 * 是否登录已过期
	 *
	 * @param result  服务器返回数据
	 * @return		  登录是否已过期
	 */
	public static boolean isLoginExpired(HttpResult result) {
		// Status -99 marks an expired login; LoginExpiredInterceptor tests the same code, so keep
		// the two in step.
		return result != null
			&& result.getStatus() == -99;
	}

	/**
	 * 是否网络连接未打开
	 *
	 * @param result  服务器请求返回内容
	 * @return		  是否网络未打开
	 */
	public static boolean isNetworkDisabledResult(HttpResult result) {
		// Requires a non-null result, unlike isLoginExpired; toastResultError checks for null
		// before calling.
		return result.getStatus() == -202;
	}

    /**
     * 未登录或登录过期统一处理
     *
     * @param context    Context
     */
	public static void performLoginExpired(Context context) {
        // The progress dialog is dismissed first so it does not stay over the login screen that
        // opens after logout.
        Progress.dismissProgress();
		UserManager.logout();
        ActivityController.gotoActivityLogin(context);
	}

	/**
	 * 发送POST请求
	 *
	 * @param context  任务关联的Context
	 * @param request  请求
	 * @param listener 服务器反馈监听
	 */
	public static void post(Context context, HttpRequest request, IRespondListener<Void> listener) {
		HttpResponseWrapper<Void> handler = new VoidResponseWrapper(context, listener);
		// One shared interceptor instance serves every request, so it must hold no per-request
		// state.
		handler.setIPerformResponseInterceptor(loginExpiredInterceptor);
		HttpRequestClient.getInstance().post(context, request, handler);
	}

	/**
	 * 发送POST请求，并假定服务器返回数据为JSONArray
	 *
	 * @param context			 任务关联的Context
	 * @param request     	  	 请求
	 * @param jsonName     		 JSON数组对应的JSONName
	 * @param clazz       		 JSONArray内每个JSON Object所对应的类
	 * @param dataListener		 请求数据变动监听
	 * @param <T>				 JSONArray内每个JSON Object所对应的类
	 */
	public static <T> void postArray(final Context context,
									 HttpRequest request,
									 String jsonName,
									 Class<T> clazz,
									 final IRespondListener<List<T>> dataListener) {
		HttpResponseWrapper handler =
			new JSONArrayResponseWrapper<T>(context, jsonName, clazz, dataListener);

		handler.setIPerformResponseInterceptor(loginExpiredInterceptor);

		HttpRequestClient.getInstance().post(context, request, handler);
	}

	/**
	 * 发送POST请求，并假定服务器返回数据为JSONObject
	 *
	 * @param context		任务关联的Context
	 * @param request      请求
	 * @param clazz        服务器返回数据类
	 * @param jsonName     JSON数据Name
	 * @param dataListener 请求数据变动监听
	 * @param <T>		   服务器返回数据类
	 */
	public static <T> void postObject(final Context context,
									  HttpRequest request,
									  String jsonName,
									  Class<T> clazz,
									  IRespondListener<T> dataListener) {
		HttpResponseWrapper handler =
			new JSONObjectResponseWrapper<T>(context, jsonName, clazz, dataListener);
		handler.setIPerformResponseInterceptor(loginExpiredInterceptor);
		HttpRequestClient.getInstance().post(context, request, handler);
	}

	/**
	 * 发送GET请求（仅请求，而不需要继续处理请求返回数据）
	 *
	 * @param context  请求关联的Context
	 * @param request  请求参数
	 * @param listener 服务器返回监听器
	 */
	public static void query(Context context, HttpRequest request, IRespondListener<Void> listener) {
		HttpResponseWrapper<Void> handler = new VoidResponseWrapper(context, listener);
		handler.setIPerformResponseInterceptor(loginExpiredInterceptor);
		HttpRequestClient.getInstance().get(context, request, handler);
	}

	/**
	 * 发送查询请求，并把服务器返回结果生成为JSONArray
	 *
	 * @param context		任务关联的Context
	 * @param request      请求
	 * @param jsonName     JSON数组对应的JSONName
	 * @param clazz        JSONArray内每个JSON Object所对应的类
	 * @param dataListener 请求数据变动监听
	 * @param <T>		   JSONArray内每个JSON Object所对应的类
	 */
	public static <T> void queryArray(Context context, HttpRequest request,
									  String jsonName, Class<T> clazz,
									  IRespondListener<List<T>> dataListener) {
		HttpResponseWrapper handler =
			new JSONArrayResponseWrapper<T>(context, jsonName, clazz, dataListener);
		handler.setIPerformResponseInterceptor(loginExpiredInterceptor);
		HttpRequestClient.getInstance().get(context, request, handler);
	}

	/**
	 * 发送查询请求，并把服务器返回结果生成为JSONObject
	 *
	 * @param context		任务关联的Context
	 * @param request      请求
	 * @param jsonName     JSON数据Name
	 * @param clazz        服务器返回数据类
	 * @param dataListener 请求数据变动监听
	 * @param <T>		   服务器返回数据类
	 */
	public static <T> void queryObject(Context context,
									   HttpRequest request,
									   String jsonName,
									   Class<T> clazz,
									   IRespondListener<T> dataListener) {
		HttpResponseWrapper handler =
			new JSONObjectResponseWrapper<T>(context, jsonName, clazz, dataListener);
		handler.setIPerformResponseInterceptor(loginExpiredInterceptor);
		HttpRequestClient.getInstance().get(context, request, handler);
	}

	/**
	 * GET request whose response carries several JSON objects; the names and classes arrays are
	 * passed to the handler as given.
	 */
	public static void queryObjects(Context context, HttpRequest request,
			String[] jsonNames, Class<?>[] classes,
			IRespondListener<Map<String, Object>> listener) {
		HttpResponseWrapper<Map<String, Object>> handler =
			new MultiJSONObjectResponseWrapper(context, jsonNames, classes, listener);
		handler.setIPerformResponseInterceptor(loginExpiredInterceptor);
		HttpRequestClient.getInstance().get(context, request, handler);
	}

	/**
	 * 展示网络连接未打开的错误消息
	 *
	 * @param context Context
	 */
	public static void toastNetworkDisabled(Context context) {
		String msg = TextUtil.getString(context, R.string.msg_network_disabled);

		// Shows the toast only if more than 8000 ms have passed since the last one; the initial -1
		// lets the first call always show.
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastToastTime > 8000) {
			lastToastTime = nowTime;
			ToastUtil.showShort(context, msg);
		}
	}

	/**
	 * 发送错误提示
	 *
	 * @param context Context
	 * @param result  服务器返回内容
	 */
	public static void toastResultError(Context context, HttpResult result) {
		// A null result shows nothing.
		if (result != null) {
			if (isNetworkDisabledResult(result)) {
				toastNetworkDisabled(context);
			} else {
				String message = result.getMessage();
				// An empty server message falls back to the generic network error string.
				if (TextUtil.isEmpty(message)) {
					message = TextUtil.getString(context, R.string.status_network_error);
				}

				ToastUtil.showShort(context, message);
			}
		}
	}

	public static class LoginExpiredInterceptor
		implements HttpResponseWrapper.IPerformResponseInterceptor {

		/**
		 * Returns true only for status -99, after logging out and opening the login screen; every
		 * other status returns false. The result must be non-null.
		 */
		@Override
		public boolean performFailsure(Context context, HttpResult result,
				AsyncHttpResponseHandler handler) {
			if (result.getStatus() == -99) { // 登录过期
                performLoginExpired(context);
				return true;
			}

			return false;
		}
	}
}
