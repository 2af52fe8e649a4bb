/*
 * Builds a MessageInfo from the message response after ResponseParser.parse has URL-decoded the
 * whole body and confirmed the status; the message URL is decoded once more here, and the id, type
 * and tip flag are copied over as read.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.bean.MessageInfo;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息接口回调数据解析模块 <br>
 * 
 */
public class MessageParser extends ResponseParser {

	private static final String TAG = Logger.makeTag("MessageParser");

	/**
	 * 构造函数，传递网络请求标识
	 * @param ctx
	 * 			Application Context
	 * @param protocol
	 * 			网络请求标识
	 * @param callback
	 * 			请求结果回调函数接口
	 */
	public MessageParser(Context ctx, int protocol, ResultCallback callback) {
		super(ctx, protocol, callback);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected MessageInfo parseJson(JSONObject jsonObj) throws JSONException {
		MessageInfo result = new MessageInfo();
		// 消息地址
		String msgUrl = JsonUtil.getString(jsonObj, "msgurl");
		// URLDecoder一下
		if (!StringUtils.isEmpty(msgUrl)) {
			try {
				// Since shouldDecodeUrl is not overridden, this is a second decode: a body holding
				// %2520 becomes %20 after parse(), then a space here; if decoding throws, msgUrl
				// keeps the value as read.
				msgUrl = URLDecoder.decode(msgUrl, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		result.setUrl(msgUrl);
		// 消息 ID
		result.setMsgId(JsonUtil.getString(jsonObj, "msgid"));
		// 消息类型
		result.setType(JsonUtil.getString(jsonObj, "type"));
		// 游币中心消息提醒标识
		result.setShowTipsBtn(JsonUtil.getInt(jsonObj, "flag") == 1);
		return result;
	}
}
