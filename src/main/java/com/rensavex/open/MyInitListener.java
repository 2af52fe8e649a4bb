package com.rensavex.open;

/**
 * 初始化回调
 */
public interface MyInitListener {

    /**
     * 初始化成功
     */
    void onSuccess();

    /**
     * 初始化失败
     *
     * @param msg 失败信息
     */
    void onFail(String msg);
}
