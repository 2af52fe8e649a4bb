package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.PhoneUserData;

import org.json.JSONObject;

/**
 * 快速注册模块 <br>
 * 
 */
public class PhoneRegisterDataParser extends ResponseParser{
	private static final String TAG = Logger
			.makeTag("PhoneRegisterDataParser");

	/**
	 * 构造函数
	 * @param ctx
	 *            Context 对象
	 * @param protocol
	 *            网络请求标识
	 * @param callback
	 *            请求结果回调函数接口
	 */
	public PhoneRegisterDataParser(Context ctx, int protocol, ResultCallback callback) {
		super(ctx, protocol, callback);
	}

	/**
	 * 获取 TAG
	 * @return TAG 名称
	 */
	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * 解析 json
	 * @param jsonObj
	 *            jsonObject
	 * @return PhoneUserData
	 */
	@Override
	protected PhoneUserData parseJson(JSONObject jsonObj) {
		return parsePhoneRegister(jsonObj);
	}

	/**
	 * 解析手机注册返回的用户数据
	 * @param jsonObj
	 *            Json 对象
	 * @return phoneRegisterData
	 */
	protected PhoneUserData parsePhoneRegister(JSONObject jsonObj) {
		PhoneUserData phoneRegisterData = new PhoneUserData();
		phoneRegisterData.setUserId(JsonUtil.getLong(jsonObj,"userid"));
		phoneRegisterData.setUsername(JsonUtil.getString(jsonObj,"username"));
		return phoneRegisterData;
	}
}
