package com.rensavex.core.callback;

/**
 * 用于返回较多的状态值，同时可携带参数
 *
 */
public interface ParamsCallback<T, V> {
    /**
     * 返回结果
     */
    void onResult(String function, boolean boolValue, int intValue, int intValue2, String strValue, String strValue2, String strValue3, T data, V data2);
}
