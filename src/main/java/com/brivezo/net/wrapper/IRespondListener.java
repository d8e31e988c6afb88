/*
 * Callback contract for a typed request: start, cached data, parsed success, failure with status
 * and raw result, and cancellation by id.
 */
package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/**
 * 服务器请求的数据回调
 */
public interface IRespondListener<T> {

    void onStart();

    /**
     * 缓存数据，没有可用缓存时为null
     */
    void onFetchCache(T data);

    void onSuccess(T data);

    void onFailure(int status, String message, HttpResult result);

    void onCancel(int cancelId);
}
