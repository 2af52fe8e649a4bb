/*
 * Turns the JSON body of an activation response into an ActivationData object by copying its
 * content and linkid fields. The inherited ResponseParser flow calls parseJson with the response
 * object and uses getTag for its log tag.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.ActivationData;

import org.json.JSONObject;

/**
 * 回调数据解析模块 <br>
 *
 */
public class ActivationParser extends ResponseParser {

	private static final String TAG = Logger.makeTag("ActivationParser");

	/**
	 * 构造函数，传递网络请求标识
	 * @param ctx
	 * 			Application Context
	 * @param protocol
	 * 			网络请求标识
	 * @param callback
	 * 			请求结果回调函数接口
	 */
	public ActivationParser(Context ctx, int protocol, ResultCallback callback) {
		super(ctx, protocol, callback);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected ActivationData parseJson(JSONObject jsonObj) {
		// Fields are read through JsonUtil rather than the JSONObject getters, so this override
		// declares no JSONException.
		ActivationData activationData = new ActivationData();
		activationData.setContent(JsonUtil.getString(jsonObj, "content"));
		activationData.setLinkId(JsonUtil.getString(jsonObj, "linkid"));
		return activationData;
	}
}
