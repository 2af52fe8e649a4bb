package com.rensavex.core.callback;

/**
 * 用于返回较多的状态值，不携带参数
 *
 */
public interface StatusCallback {

    /**
     * 返回结果
     */
    void onResult(String name, int code, boolean flag, String msg);
}
