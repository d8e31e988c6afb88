/*
 * Turns a successful result into a list of clazz. It pulls the text at jsonName with
 * JSONObjectResponseWrapper's findValue lookup and parses that text as a JSON array.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回数据中jsonName对应的JSONArray逐项解析为clazz；jsonName为空时解析整个数据，多层时用“::”连接
 */
public class JSONArrayResponseWrapper<T> extends HttpResponseWrapper<List<T>> {

    private final String jsonName;
    private final Class<T> clazz;

    public JSONArrayResponseWrapper(Context context, String jsonName, Class<T> clazz,
                                    IRespondListener<List<T>> listener) {
        super(context, listener);
        this.jsonName = jsonName;
        this.clazz = clazz;
    }

    @Override
    protected List<T> performSuccessResult(HttpResult result) {
        String value = JSONObjectResponseWrapper.findValue(result.getData(), jsonName);
        // Missing or empty text gives an empty list rather than null, so listeners can iterate
        // without a null check.
        if (TextUtil.isEmpty(value)) {
            return new ArrayList<T>();
        }
        return JSON.parseArray(value, clazz);
    }
}
