/*
 * Reads an app-download response into AppDownloadData. The ResponseParser base hands parseJson the
 * JSON object, and its url and tips fields become the download address and its message.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.AppDownloadData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP专区应用下载地址回调数据解析模块 <br>
 * 
 */
public class AppDownloadInfoParser extends ResponseParser{

	private static final String TAG = Logger.makeTag("AppDownloadInfoParser");

	/**
	 * 构造函数，传递网络请求标识
	 * @param ctx
	 * 			Application Context
	 * @param protocol
	 * 			网络请求标识
	 * @param callback
	 * 			请求结果回调函数接口
	 */
	public AppDownloadInfoParser(Context ctx, int protocol, ResultCallback callback) {
		super(ctx, protocol, callback);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected AppDownloadData parseJson(JSONObject jsonObj) throws JSONException{
		AppDownloadData data = new AppDownloadData();
		data.setUrl(JsonUtil.getString(jsonObj, "url"));
		// The server's tips key is stored as the message, so the JSON name and the setter name
		// differ.
		data.setMsg(JsonUtil.getString(jsonObj, "tips"));
		return data;
	}
}
