package com.brivezo.net;

import android.content.Context;

import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 同步的HttpClient。
 * 整个请求过程没有线程，均在请求发起线程内完成
 *
 */
public final class SyncHttpClient {
	/**
	 * Filled in by the handler callbacks during request.run; concurrent calls on one instance
	 * would overwrite each other's result.
	 */
	private HttpResult result;

	/**
	 * 发起服务器请求，并等待服务器响应
	 *
	 * @param context		服务器请求关联的Context
	 * @param request		服务器请求
	 * @param configuration		服务器请求配置
	 * @return HttpResult	处理后的服务器反馈内容
	 */
	private HttpResult execute(Context context, HttpRequest request, RequestConfiguration configuration) {
		// The request runs on the calling thread, so the handler has already set result by the
		// time this returns.
		request.run();
		return result;
	}

	public HttpResult get(Context context, HttpRequest request) {
		return get(context, request, null);
	}

	/**
	 * 向服务器发送GET请求，并等待服务器响应
	 *
	 * @param context		GET请求关联的Context
	 * @param request		GET请求
	 * @param configuration 请求配置，null即沿用请求自身的配置
	 * @return HttpResult	处理后的服务器反馈内容
	 */
	public HttpResult get(Context context, HttpRequest request,
			RequestConfiguration configuration) {
		// A null configuration leaves the request with the one it was built with.
		if (configuration != null) {
			request.setHttpRequestConfiguration(configuration);
		}

		SyncHttpResponseHandler handler;
		handler = new SyncHttpResponseHandler();
		DefaultHttpClient httpClient = HttpClientGenerator.createDefault();

		request.setMethod(HttpMethod.GET).setHttpClient(httpClient)
				.setResponseHandler(handler);
		execute(context, request, configuration);

		return result;
	}

	/**
	 * Cancellation is turned into a cancelled HttpResult so the caller sees it through the same
	 * return value.
	 */
	private class SyncHttpResponseHandler extends AsyncHttpResponseHandler.SimpleHttpResponseHandler {

		@Override
		public void onCancel(int cancelId) {
			SyncHttpClient.this.result = HttpResultFactory.makeRequestCacelledResult();
		}

		@Override
		public void onFinish(HttpResult result) {
			SyncHttpClient.this.result = result;
		}
	}
}
