package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.error.ErrorMessages;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析的抽象类
 *
 */
public abstract class ResponseParser<T> {

	/**
	 * 网络请求的标识 <br>
	 *
	 */
	protected int protocol;

	/**
	 * Application 上下文对象 <br>
	 *
	 */
	protected Context context;

	/**
	 * 回调接口 <br>
	 *
	 */
	protected ResultCallback<T> callback;

	/**
	 * 构造函数，传递网络请求标识
	 * @param ctx
	 *            Context 对象
	 * @param protocol
	 *            网络请求标识
	 * @param callback
	 *            请求结果回调函数接口
	 */
	public ResponseParser(Context ctx, int protocol, ResultCallback<T> callback) {
		this.protocol = protocol;
		// Only the application context is kept, so the parser never holds an Activity. ctx must
		// not be null.
		this.context = ctx.getApplicationContext();
		this.callback = callback;
	}

	/**
	 * 获取日志的 TAG 完整名称的抽象方法<br>
	 *
	 */
	protected abstract String getTag();

	/**
	 * 抽象方法：解析 Json <br>
	 * @param jsonObj
	 * 				Json 对象
	 * @return T 解析后的结果
	 * @throws JSONException
	 */
	protected abstract T parseJson(JSONObject jsonObj) throws JSONException;

	/**
	 * 数据解析成功的回调 <br>
	 * @param result
	 * 			数据解析结果
	 */
	protected void notifySuccess(T result) {
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	/**
	 * 数据解析异常的回调，错误信息根据错误码获取 <br>
	 * @param errorCode
	 * 				错误码
	 */
	protected void reportErrorCode(int errorCode) {
		String errorMsg = ErrorMessages.getErrorMessage(context, errorCode);
		notifyError(errorCode, errorMsg);
	}

	/**
	 * 数据解析异常的回调 <br>
	 * @param errorCode
	 * 				错误码
	 * @param msg
	 * 				错误信息
	 */
	protected void notifyError(int errorCode, String msg) {
		if (callback != null) {
			callback.onError(errorCode, msg);
		}
	}

	/**
	 * 解析入口 <br>
	 * @param result
	 * 				解析入参，json 字符串
	 */
	@SuppressWarnings("unchecked")
	public void parse(String result) {
		JSONObject jsonObj;
		int errorCode;
		Logger.debug(getTag(), protocol + ": Response: " + result);

		if (shouldDecodeUrl() && !StringUtils.isEmpty(result)) {
			try {
				// The whole text is decoded before JSON parsing, so '+' becomes a space
				// everywhere, including inside values. On failure the undecoded text is parsed
				// instead.
				result = URLDecoder.decode(result, "UTF-8");
			} catch (Exception e) {
				Logger.warn(getTag(), protocol + ": URLDecode error: ", e);
			}
		}

		try {
			jsonObj = new JSONObject(result);
			// A missing status, an exception from parseJson, or even one thrown by onSuccess all
			// land in the catch below. So the callback may get onError after onSuccess.
			if (jsonObj.getInt("status") == ErrorMessages.CODE_OK) {
				T t = parseJson(jsonObj);
				notifySuccess(t);
			} else {
				// 读取服务端返回的错误码与错误信息
				errorCode = jsonObj.getInt("error");
				// If error or errorMsg is missing, the server's code is lost and CODE_JSON_PARSE
				// is reported instead.
				String errorMsg = jsonObj.getString("errorMsg");				
				notifyError(errorCode, errorMsg);
			}
		} catch (Exception e) {
			Logger.error(getTag(), protocol + ": JsonParse error: ", e);
			reportErrorCode(ErrorMessages.CODE_JSON_PARSE);
		}
	}

	/**
	 * 是否需要先对响应内容做 URL 解码
	 */
	protected boolean shouldDecodeUrl() {
		return true;
	}
}
