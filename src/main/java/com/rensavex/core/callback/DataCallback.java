package com.rensavex.core.callback;

/**
 * 数据加载的回调接口
 *
 */
public interface DataCallback<T> {
    /**
     * 数据加载完毕
     *
     * @param t 数据
     */
    void onLoaded(T t);
}
