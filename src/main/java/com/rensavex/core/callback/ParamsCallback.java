package com.rensavex.core.callback;

/**
 * 用于返回较多的状态值，同时可携带参数
 *
 */
public interface ParamsCallback<T, V> {
    /**
     * 返回结果
     */
    void onResult(String name, boolean flag, int code, int type, String msg, String extra, String realName, T data, V credits);
}
