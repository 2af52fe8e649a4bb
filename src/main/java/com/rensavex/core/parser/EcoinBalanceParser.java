/*
 * Takes the balance held under key eb in a response and wraps it in EcoinBalanceData, which the
 * ResponseParser base then passes on.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.EcoinBalanceData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调数据解析模块 <br>
 * 
 */
public class EcoinBalanceParser extends ResponseParser {

	private static final String TAG = Logger.makeTag("EcoinBalanceParser");

	/**
	 * 构造函数，传递网络请求标识
	 * @param ctx
	 * 			Application Context
	 * @param protocol
	 * 			网络请求标识
	 * @param callback
	 * 			请求结果回调函数接口
	 */
	public EcoinBalanceParser(Context ctx, int protocol, ResultCallback callback) {
		super(ctx, protocol, callback);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected EcoinBalanceData parseJson(JSONObject jsonObj) throws JSONException {
		EcoinBalanceData data = new EcoinBalanceData();
		// The balance is kept as the string JsonUtil returns; no numeric parsing or validation
		// happens here.
		data.setEcoinBalance(JsonUtil.getString(jsonObj, "eb"));
        return data;
	}
}
