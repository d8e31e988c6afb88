/*
 * Handles requests whose payload is not needed: success always maps to null, so listeners learn
 * only that the call worked.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.brivezo.net.result.HttpResult;

/**
 * 不需要返回数据的请求
 */
public class VoidResponseWrapper extends HttpResponseWrapper<Void> {

    public VoidResponseWrapper(Context context, IRespondListener<Void> listener) {
        super(context, listener);
    }

    @Override
    protected Void performSuccessResult(HttpResult result) {
        return null;
    }
}
