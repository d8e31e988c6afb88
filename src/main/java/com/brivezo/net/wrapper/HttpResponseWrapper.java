/*
 * Turns async HTTP callbacks into typed calls on an optional IRespondListener. Subclasses convert
 * a successful HttpResult into T through performSuccessResult. A status of 0 counts as success;
 * any other status, or an exception thrown while converting the final result, goes to
 * handleFailure. handleFailure first offers the failure to an optional interceptor. If the
 * interceptor does not handle it, the listener receives a message, which falls back to a
 * network-error string when the result's message is empty.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

public abstract class HttpResponseWrapper<T> extends AsyncHttpResponseHandler
{
	/**
	 * Separator for nested key paths used by subclasses, e.g. "movie::info".
	 */
	protected static final String			KEY_SPLIT			= "::";

	protected Context						mContext;

	protected IRespondListener<T>			mWrapListener;

	private IPerformResponseInterceptor		interceptor;

	public HttpResponseWrapper(Context context, IRespondListener<T> listener)
	{
		this.mContext = context;
		this.mWrapListener = listener;
	}

	/**
	 * 抽象方法：返回成功结果
	 * 
	 * @param result
	 * @return
	 */
	protected abstract T performSuccessResult(HttpResult result);

	@Override
	public void onCancel(int id)
	{
		if (mWrapListener != null) {
			mWrapListener.onCancel(id);
		}
	}

	@Override
	public void onFetchCache(HttpResult result)
	{
		// For a cached result with a non-zero status the listener still gets a call, with null as
		// the data.
		if (result.getStatus() == 0) {
			T data = performSuccessResult(result);
			if (mWrapListener != null) {
				mWrapListener.onFetchCache(data);
			}
		}
		else {
			if (mWrapListener != null) {
				mWrapListener.onFetchCache(null);
			}
		}
	}

	@Override
	public void onFinish(HttpResult result)
	{
		if (result.getStatus() == 0) {
			try {
				T data = performSuccessResult(result);
				performSuccess(data);
			}
			catch (Exception e) {
				e.printStackTrace();
				// A conversion error is reported as status -204, together with the original
				// result.
				handleFailure(-204, result);
			}
		}
		else {
			handleFailure(result.getStatus(), result);
		}
	}

	/**
	 * 处理失败返回结果
	 * 
	 * @param status
	 * @param result
	 */
	private void handleFailure(int status, HttpResult result)
	{
		boolean handled = false;
		if (interceptor != null) {
			// If the interceptor returns true, the listener's onFailure is not called for this
			// failure.
			handled = interceptor.performFailsure(mContext, result, this);
		}
		if (!handled) {
			String message = result.getMessage();
			if (TextUtil.isEmpty(message)) {
				message = TextUtil.getString(mContext, R.string.status_network_error);
			}
			if (mWrapListener != null) {
				mWrapListener.onFailure(status, message, result);
			}
		}
	}

	@Override
	public void onStart()
	{
		if (mWrapListener != null) {
			mWrapListener.onStart();
		}
	}

	protected void performSuccess(T data)
	{
		if (mWrapListener != null) {
			mWrapListener.onSuccess(data);
		}
	}

	public void setIPerformResponseInterceptor(IPerformResponseInterceptor interceptor)
	{
		this.interceptor = interceptor;
	}

	/**
	 * 统一处理返回结果 当返回非成功结果时处理提示
	 */
	public interface IPerformResponseInterceptor
	{
		public boolean performFailsure(Context context, HttpResult result, AsyncHttpResponseHandler responseHandler);
	}
}
