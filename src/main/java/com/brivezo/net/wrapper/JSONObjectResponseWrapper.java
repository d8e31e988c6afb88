/*
 * Turns a successful result into one clazz object. Its findValue walks through nested JSON keys,
 * and the array wrapper uses it too.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;

/**
 * 返回数据中jsonName对应的JSONObject解析为clazz；jsonName为空时解析整个数据，多层时用“::”连接
 */
public class JSONObjectResponseWrapper<T> extends HttpResponseWrapper<T> {

    private final String jsonName;
    private final Class<T> clazz;

    public JSONObjectResponseWrapper(Context context, String jsonName, Class<T> clazz,
                                     IRespondListener<T> listener) {
        super(context, listener);
        this.jsonName = jsonName;
        this.clazz = clazz;
    }

    @Override
    protected T performSuccessResult(HttpResult result) {
        String value = findValue(result.getData(), jsonName);
        // Missing or empty text gives null without attempting a parse.
        if (TextUtil.isEmpty(value)) {
            return null;
        }
        return JSON.parseObject(value, clazz);
    }

    /**
     * 按“::”逐层取出jsonName对应的文本
     */
    static String findValue(String data, String jsonName) {
        if (TextUtil.isEmpty(jsonName)) {
            return data;
        }
        String value = data;
        // Each key parses the previous level's text as an object and reads that key from it; with
        // keys a then b, the text stored under a is parsed again and its b entry becomes the
        // result.
        for (String key : jsonName.split(KEY_SPLIT)) {
            value = ParseUtil.parseString(ParseUtil.parseJSONObject(value), key);
        }
        return value;
    }
}
