/*
 * Builds a PayData order from a payment response by copying url, method, ordernum, signkey,
 * parameter, typeid and an optional callbackurl. Before storing url and parameter, it URL-decodes
 * them with UTF-8. That decoding is done here inside parseJson, and shouldDecodeUrl returns false
 * to the ResponseParser base.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.bean.PayData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 支付数据解析模块 <br>
 *
 */
public class PayDataParser extends ResponseParser {

	private static final String TAG = Logger.makeTag("PayDataParser");

	/**
	 * 构造函数，传递网络请求标识
	 * @param ctx
	 * 			Application Context
	 * @param protocol
	 * 			网络请求标识
	 * @param callback
	 * 			请求结果回调函数接口
	 */
	public PayDataParser(Context ctx, int protocol, ResultCallback callback) {
		super(ctx, protocol, callback);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected PayData parseJson(JSONObject jsonObj) throws JSONException {
		PayData payData = new PayData();
		String payurl = JsonUtil.getString(jsonObj, "url");
		// URLDecoder 一下
		if (!StringUtils.isEmpty(payurl)) {
			try {
				payurl = URLDecoder.decode(payurl, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		payData.setUrl(payurl);
		payData.setMethod(JsonUtil.getString(jsonObj, "method"));
		// 订单号
		payData.setOrderNum(JsonUtil.getString(jsonObj, "ordernum"));
		payData.setSignKey(JsonUtil.getString(jsonObj, "signkey"));
		// URLDecoder 一下
		try {
			payData.setParam(URLDecoder.decode(JsonUtil.getString(jsonObj, "parameter"),
					"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		payData.setTypeId(JsonUtil.getString(jsonObj,"typeid"));
		// When there is no callbackurl key, setOnResult is skipped and PayData keeps its own
		// default.
		if (jsonObj.has("callbackurl")) {
			payData.setOnResult(JsonUtil.getString(jsonObj,"callbackurl"));
		}
		return payData;
	}

	@Override
	protected boolean shouldDecodeUrl() {
		return false;
	}
}
