package com.lorvalio.utils.httputil;

/**
 * 请求结果回调
 * 请求成功（返回码 200 / 1020001）回调 onSuccess，其余情况回调 onError。
 *
 * @param <T> 返回数据 data 的类型
 */
public interface UIHandler<T> {

    void onSuccess(APIResult<T> result) throws Exception;

    void onError(APIResult<T> result);
}
