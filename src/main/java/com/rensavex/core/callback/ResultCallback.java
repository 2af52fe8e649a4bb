package com.rensavex.core.callback;

/**
 * 结果回调接口
 * 该接口用于通用回调，可以获取返回结果和失败信息
 *
 */
public interface ResultCallback<T> {
    /**
     * 返回结果
     *
     * @param result 返回结果
     */
    void onSuccess(T result);

    /**
     * 返回失败
     *
     * @param statusCode 错误码
     * @param msg        错误信息
     */
    void onFailure(int statusCode, String msg);
}
