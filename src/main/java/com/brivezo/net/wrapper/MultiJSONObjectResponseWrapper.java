/*
 * Turns a successful reply into a map that holds one parsed object for each requested key. keys[i]
 * is parsed as classes[i], so the two arrays must line up by index.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 返回多个JSONObject
 * 
 */
public class MultiJSONObjectResponseWrapper extends HttpResponseWrapper<Map<String, Object>>
{
	private String[]	keys;
	private Class<?>[]	classes;

	/**
	 * 多个参数：keys中某一项的多层时用“::”链接
	 */
	public MultiJSONObjectResponseWrapper(Context context, String[] keys, Class<?>[] classes,
			IRespondListener<Map<String, Object>> listener)
	{
		super(context, listener);

		this.keys = keys;
		this.classes = classes;
	}

	/**
	 * The map is keyed by the full key string, including any "::" separators.
	 */
	@Override
	protected Map<String, Object> performSuccessResult(HttpResult result)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		// A null or empty key array gives an empty map and does no parsing.
		if (keys == null || keys.length <= 0) {
			return map;
		}

		String data = result.getData();
		// Any exception ends the loop, so the map returned holds only the keys parsed before it.
		try {
			for (int i = 0, n = keys.length; i < n; i++) {
				String key = keys[i];
				// "movie::info" splits into ["movie","info"]; the data is parsed, the string under
				// "movie" is taken and parsed again, and then "info" is read from it.
				String[] mulKeys = key.split(KEY_SPLIT);
				if (mulKeys != null) {
					int length = mulKeys.length;
					// 每个key都从完整数据开始逐层解析
					String value = data;
					for (int j = 0; j < length; j++) {
						value = ParseUtil.parseString(ParseUtil.parseJSONObject(value), mulKeys[j]);
					}

					map.put(key, ParseUtil.parseObject(value, classes[i]));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}
}
