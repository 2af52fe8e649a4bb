/*
 * Converts the recharge array of a payment-history response into PayRecordData. Every element is
 * mapped field by field to a PayRecord and appended in array order, with no filtering or
 * deduplication.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.PayRecord;
import com.rensavex.core.bean.PayRecordData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取充值记录回调数据解析模块 <br>
 * 
 */
public class PayRecordDataParser extends ResponseParser {

	private static final String TAG = Logger.makeTag("PayRecordDataParser");

	/**
	 * 构造函数，传递网络请求标识
	 * @param ctx
	 * 			Application Context
	 * @param protocol
	 * 			网络请求标识
	 * @param callback
	 * 			请求结果回调函数接口
	 */
	public PayRecordDataParser(Context ctx, int protocol, ResultCallback callback) {
		super(ctx, protocol, callback);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected PayRecordData parseJson(JSONObject jsonObj) throws JSONException {
		JSONObject obj;
		List<PayRecord> rechargeList = new ArrayList<PayRecord>();
		// A missing or non-array recharge key makes getJSONArray throw JSONException, while an
		// empty array gives an empty record list.
		JSONArray array = jsonObj.getJSONArray("recharge");
		PayRecord payRecord;
		// 加入充值记录
		for (int i = 0; i < array.length(); i++) {
			obj = array.getJSONObject(i);
			payRecord = new PayRecord();
			// Amount, date, order number and status stay as strings, taken from bill, datetime,
			// ordernum and status respectively.
			payRecord.setAmount(JsonUtil.getString(obj, "bill"));
			payRecord.setDate(JsonUtil.getString(obj, "datetime"));
			payRecord.setOrderNum(JsonUtil.getString(obj, "ordernum"));
			payRecord.setStatus(JsonUtil.getString(obj, "status"));
			rechargeList.add(payRecord);
		}
		PayRecordData result = new PayRecordData();
		result.setChargeRecords(rechargeList);

		return result;
	}
}
