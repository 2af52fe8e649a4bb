/*
 * Reads a plugin-update response into PluginUpdateData using JSONObject's strict getters. A
 * missing cid, uflag, tips or url, or a non-integer cid or uflag, therefore throws JSONException
 * instead of yielding a default.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.PluginUpdateData;

import org.json.JSONObject;

/**
 * 插件更新模块
 * 
 */
public class PluginUpdateParser extends ResponseParser{

	private static final String TAG = Logger.makeTag("PluginUpdateParser");

	/**
	 * 构造函数，传递网络请求标识
	 * @param ctx
	 * 			Application Context
	 * @param protocol
	 * 			网络请求标识
	 * @param callback
	 * 			请求结果回调函数接口
	 */
	public PluginUpdateParser(Context ctx, int protocol, ResultCallback callback) {
		super(ctx, protocol, callback);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected PluginUpdateData parseJson(JSONObject jsonObj) throws org.json.JSONException {
		PluginUpdateData data = new PluginUpdateData();
		data.setVersionCode(jsonObj.getInt("cid"));
		// Only a uflag equal to 1 means an update is needed; 0, 2 or any other value gives false.
		data.setNeedUpdate(jsonObj.getInt("uflag") == 1);
		data.setMsg(jsonObj.getString("tips"));
		data.setDownloadUrl(jsonObj.getString("url"));
		return data;
	}
}
