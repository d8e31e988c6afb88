/*
 * Wraps fastjson so parsing never throws. Failures come back as an empty JSONObject, as null, or
 * as -1, depending on the method.
 */
package com.brivezo.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON解析工具（fastjson），解析失败不抛出异常
 */
public final class ParseUtil {

    private ParseUtil() {
    }

    /**
     * 解析失败或内容为空时返回空的JSONObject
     */
    public static JSONObject parseJSONObject(String text) {
        if (TextUtil.isEmpty(text)) {
            return new JSONObject();
        }
        try {
            JSONObject json = JSON.parseObject(text);
            // A null result from fastjson is also turned into an empty object, so callers can
            // always call methods on the result.
            return json != null ? json : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String parseString(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        // A missing key gives null.
        return json.getString(key);
    }

    /**
     * 字段不存在或不是数字时返回-1
     */
    public static int parseInt(JSONObject json, String key) {
        // A missing key returns -1, which cannot be told apart from a stored -1.
        if (json == null || key == null || !json.containsKey(key)) {
            return -1;
        }
        try {
            // A value that cannot be turned into an int makes getIntValue throw, and the catch
            // maps that to -1.
            return json.getIntValue(key);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 按clazz解析JSON对象，失败时返回null
     */
    public static Object parseObject(String text, Class<?> clazz) {
        if (TextUtil.isEmpty(text) || clazz == null) {
            return null;
        }
        try {
            // The result is typed as Object, so callers must cast it to clazz themselves.
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
