package com.rensavex.core.parser;

/**
 * Json 解析结果的回调接口
 *
 */
public interface ResultCallback<T> {
	/**
	 * 数据解析成功的回调 <br>
	 * @param object 数据解析结果
	 */
	void onSuccess(T object);

	/**
	 * 数据解析异常的回调 <br>
	 * @param errorCode
	 * 				错误码
	 * @param msg
	 * 				错误信息
	 */
	void onError(int errorCode, String msg);
}
