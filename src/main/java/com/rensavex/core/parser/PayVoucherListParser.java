/*
 * Reads the clist array of a voucher response into PayVoucherListData. Each element becomes a
 * Voucher carrying its type, use flag, id, title, amount, balance, expiry and description, and is
 * added in array order without filtering. Unless parsing throws, the result holds a list, possibly
 * an empty one.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.PayVoucherListData;
import com.rensavex.core.bean.Voucher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取代金券回调数据解析模块 <br>
 * 
 */
public class PayVoucherListParser extends ResponseParser {

	private static final String TAG = Logger.makeTag("PayVoucherListParser");

	/**
	 * 构造函数，传递网络请求标识
	 * @param ctx
	 * 			Application Context
	 * @param protocol
	 * 			网络请求标识
	 * @param callback
	 * 			请求结果回调函数接口
	 */
	public PayVoucherListParser(Context ctx, int protocol, ResultCallback callback) {
		super(ctx, protocol, callback);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	protected PayVoucherListData parseJson(JSONObject jsonObj) throws JSONException {
		JSONObject obj;
		List<Voucher> voucherList = new ArrayList<Voucher>();
		// getJSONArray throws JSONException when clist is missing or not an array, so parsing
		// stops here rather than returning an empty list.
		JSONArray voucherJsonArray = jsonObj.getJSONArray("clist");

		// For an empty clist the loop is skipped and an empty list is set on the result below.
		if (voucherJsonArray != null && voucherJsonArray.length() > 0) {
			Voucher v;
			for (int i = 0; i < voucherJsonArray.length(); i++) {
				obj = voucherJsonArray.getJSONObject(i);
				v = new Voucher();
				// 代金券类型
				v.setType(JsonUtil.getInt(obj, "type"));
				// 代金券使用标识
				v.setState(JsonUtil.getInt(obj, "useflag"));
				// 代金券ID
				v.setVoucherId(JsonUtil.getString(obj, "cid"));
				// 代金券显示标题
				v.setTitle(JsonUtil.getString(obj, "title"));
				// 代金券显示金额
				v.setBill(JsonUtil.getString(obj, "bill"));
				// 代金券余额
				v.setBalance(JsonUtil.getString(obj, "balance"));
				// 代金券过期时间
				v.setExpiration(JsonUtil.getString(obj, "dt"));
				// 代金券描述，说明用途
				v.setPayInfoTip(JsonUtil.getString(obj, "des"));
				voucherList.add(v);
			}
		}
		PayVoucherListData result = new PayVoucherListData();
		result.setVoucherList(voucherList);
		return result;
	}
}
