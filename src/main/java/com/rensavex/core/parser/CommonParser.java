package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.Logger;

import org.json.JSONObject;

/**
 * 回调数据解析模块
 * 
 */
public class CommonParser extends ResponseParser {

	private static final String TAG = Logger.makeTag("CommonParser");

	/**
	 * 构造函数，传递网络请求标识
	 * @param ctx
	 * 			Application Context
	 * @param protocol
	 * 			网络请求标识
	 * @param callback
	 * 			请求结果回调函数接口
	 */
	public CommonParser(Context ctx, int protocol, ResultCallback callback) {
		super(ctx, protocol, callback);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * 一些不需要返回值的接口可以直接继承自 CommonParser
	 */
	@Override
	protected Void parseJson(JSONObject jsonObj) {
		return null;
	}
}
