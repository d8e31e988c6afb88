/*
 * Pairs a submitted request's Future with its response handler, both weakly held so this record
 * alone does not keep either alive; either get may return null once the referent is collected.
 */
package com.brivezo.net;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * 已提交请求的Future和响应处理器（弱引用）
 */
class FutureData {
    final WeakReference<Future<?>> futureRef;
    final WeakReference<AsyncHttpResponseHandler> handlerRef;

    FutureData(Future<?> future, AsyncHttpResponseHandler handler) {
        this.futureRef = new WeakReference<Future<?>>(future);
        this.handlerRef = new WeakReference<AsyncHttpResponseHandler>(handler);
    }
}
