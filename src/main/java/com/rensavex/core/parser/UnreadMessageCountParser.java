/*
 * Returns the unread message count from the mn field as the parsed result, for the ResponseParser
 * base to deliver.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;

import org.json.JSONObject;

/**
 * 获取未读消息数量回调数据解析模块 <br>
 * 			
 */
public class UnreadMessageCountParser extends ResponseParser {

	private static final String TAG = Logger.makeTag("UnreadMessageCountParse");

	/**
	 * 构造函数，传递网络请求标识
	 * @param ctx
	 * 			Application Context
	 * @param protocol
	 * 			网络请求标识
	 * @param callback
	 * 			请求结果回调函数接口
	 */
	public UnreadMessageCountParser(Context ctx, int protocol, ResultCallback callback) {
		super(ctx, protocol, callback);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected Integer parseJson(JSONObject jsonObj) {
		// The int from JsonUtil is autoboxed to match the Integer return type, and no separate
		// data bean wraps it.
		return JsonUtil.getInt(jsonObj, "mn");
	}
}
