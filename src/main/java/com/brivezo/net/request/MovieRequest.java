/*
 * Sends requests that carry shared device headers and a signature, and reads the server's
 * status/error/action reply into the result. The request side matches the errCode variant:
 * onStartRequest runs the parent and then adds a timestamp and an "enc" MD5 over the sorted
 * parameter values plus the app key. Only the reply parsing differs. The status is read from
 * "status" and defaults to -1 when that field is missing. The message comes from "error", and an
 * "action" field is also copied onto the result.
 */
package com.brivezo.net.request;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.log.Log;
import com.brivezo.net.HttpRequest;
import com.brivezo.net.RequestParams;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;
import com.brivezo.util.MD5;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;

import java.util.Collections;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 基础电影相关请求，加入了公参
 * 
 */
public class MovieRequest extends HttpRequest
{
	private Context	context;

	public MovieRequest(Context mContext, String url, RequestParams params)
	{
		super(mContext, url, params);
		this.context = mContext;
	}

	private void addSignature()
	{
		// The timestamp must be added before computeSign so the digest covers it; "enc" is added
		// after and is not hashed.
		mParams.add("time_stamp", System.currentTimeMillis());
		mParams.add("enc", computeSign());
	}

	/**
	 * 按参数名排序拼接参数值，末尾加上MD5key，URL编码后计算MD5
	 */
	private String computeSign()
	{
		List<String> keys = mParams.getKeyList();
		// Sorting by name makes the digest independent of insertion order, e.g. b, a, time_stamp
		// are read as a, b, time_stamp.
		Collections.sort(keys);

		StringBuilder params = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			params.append(mParams.getUrlParams(keys.get(i)));
		}
		Log.d("net.MovieRequest", "enc MD5 before: " + params.toString());
		params.append(MovieApp.sMD5Key);

		// The joined text, with the key at the end, is UTF-8 encoded first, and the MD5 is then
		// taken of that encoded string.
		String params_encode = TextUtil.encodeUTF8(params.toString());
		String md5 = MD5.makeMd5(params_encode);
		Log.d("net.MovieRequest", "enc MD5 after: " + md5);
		return md5;
	}

	@Override
	protected void addHeaders(HttpUriRequest request)
	{
		super.addHeaders(request);

		request.addHeader("channel_id", "" + MovieApp.sChannelId);
		request.addHeader("channel_name", MovieApp.sChannelName);
		request.addHeader("mobile_id", Configurators.getDeviceId(context));
		request.addHeader("os", "" + Build.VERSION.SDK_INT);
		request.addHeader("device", Build.MODEL);
		request.addHeader("version", Configurators.getAppVersionName(context));
		// Location headers are sent only while a GPS fix exists.
		if (MapLocationManager.isGPSLocated()) {
			request.addHeader("latitude", "" + MapLocationManager.getLatitude(context));
			request.addHeader("longitude", "" + MapLocationManager.getLongitude(context));
		}
	}

	@Override
	protected HttpResult makeHttpResult(String response)
	{
		if (Configurators.isDebuggable()) {
			Log.i("net.MovieRequest", "MovieRequest result: " + response);
		}
		JSONObject json = ParseUtil.parseJSONObject(response);
		// -1 is the default, so a body without "status" is never reported as success; the wrappers
		// accept only 0.
		int status = -1;
		if (json.containsKey("status")) {
			status = ParseUtil.parseInt(json, "status");
		}

		HttpResult result = HttpResultFactory.makeResult(response);
		result.setStatus(status == 0 ? 0 : status);
		result.setMessage(ParseUtil.parseString(json, "error"));
		// The action string is carried through untouched so listeners can act on it.
		result.setAction(ParseUtil.parseString(json, "action"));

		return result;
	}

	@Override
	protected void onStartRequest()
	{
		// The parent's start step runs first, then the signature is added.
		super.onStartRequest();
		addSignature();
	}
}
