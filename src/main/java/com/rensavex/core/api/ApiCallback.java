package com.rensavex.core.api;

/**
 * 接口请求结果回调
 */
public interface ApiCallback<T> {

    void onSuccess(T data);

    void onError(int code, String msg);
}
