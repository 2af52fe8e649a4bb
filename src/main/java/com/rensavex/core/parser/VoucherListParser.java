/*
 * Parses a voucher list response into a VoucherListData holding two lists: usable vouchers from
 * the clist array and unusable ones from the record array. parseJson delegates to
 * parseVoucherList, which maps each array element to a Voucher. Both arrays use the same field
 * mapping, so any change to it must be made in both loops. The returned lists are non-null, and
 * each is empty when its array is empty.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.Voucher;
import com.rensavex.core.bean.VoucherListData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherListParser extends ResponseParser {
    /**
     * The log tag reads VoucherListDataParser rather than the class name, so filter logs by that
     * string.
     */
    private static final String TAG = Logger.makeTag("VoucherListDataParser");

    @Override
    protected String getTag() {
        return TAG;
    }

    public VoucherListParser(Context context, int protocolId,
                             ResultCallback callback) {
        super(context, protocolId, callback);
    }

    @Override
    protected Object parseJson(JSONObject jsonObj) throws JSONException {
        return parseVoucherList(jsonObj);
    }

    /**
     * 解析优惠券列表数据
     */
    protected VoucherListData parseVoucherList(JSONObject jsonObj)
            throws JSONException {
        // 可用优惠券列表
        List<Voucher> availableList = new ArrayList<Voucher>();
        // JSONObject.getJSONArray throws JSONException when clist is absent or not an array, so a
        // response missing either key fails the whole parse instead of yielding an empty list.
        JSONArray availableJsonArray = jsonObj.getJSONArray("clist");
        if (availableJsonArray != null && availableJsonArray.length() > 0) {
            Voucher voucher = null;
            JSONObject jsonObject = null;
            for (int i = 0; i < availableJsonArray.length(); i++) {
                // getJSONObject throws if an element is not an object, which aborts the parse and
                // discards the vouchers already built.
                jsonObject = availableJsonArray.getJSONObject(i);

                voucher = new Voucher();
                voucher.setType(JsonUtil.getInt(jsonObject, "type"));
                // useflag is stored as the voucher's state, dt becomes the expiration and des the
                // payment tip text, all kept as raw values.
                voucher.setState(JsonUtil.getInt(jsonObject, "useflag"));
                voucher.setVoucherId(JsonUtil.getString(jsonObject, "cid"));
                voucher.setTitle(JsonUtil.getString(jsonObject, "title"));
                voucher.setBill(JsonUtil.getString(jsonObject, "bill"));
                voucher.setBalance(JsonUtil.getString(jsonObject, "balance"));
                voucher.setExpiration(JsonUtil.getString(jsonObject, "dt"));
                voucher.setPayInfoTip(JsonUtil.getString(jsonObject, "des"));

                availableList.add(voucher);
            }
        }
        // 不可用的优惠券列表
        List<Voucher> unavailableList = new ArrayList<Voucher>();
        JSONArray unavailableJsonArray = jsonObj.getJSONArray("record");
        if (unavailableJsonArray != null && unavailableJsonArray.length() > 0) {
            Voucher voucher = null;
            JSONObject jsonObject = null;
            for (int i = 0; i < unavailableJsonArray.length(); i++) {
                jsonObject = unavailableJsonArray.getJSONObject(i);

                voucher = new Voucher();
                voucher.setType(JsonUtil.getInt(jsonObject, "type"));
                voucher.setState(JsonUtil.getInt(jsonObject, "useflag"));
                voucher.setVoucherId(JsonUtil.getString(jsonObject, "cid"));
                voucher.setTitle(JsonUtil.getString(jsonObject, "title"));
                voucher.setBill(JsonUtil.getString(jsonObject, "bill"));
                voucher.setBalance(JsonUtil.getString(jsonObject, "balance"));
                voucher.setExpiration(JsonUtil.getString(jsonObject, "dt"));
                voucher.setPayInfoTip(JsonUtil.getString(jsonObject, "des"));

                unavailableList.add(voucher);
            }
        }

        VoucherListData data = new VoucherListData();
        data.setAvailableList(availableList);
        data.setUnavailableList(unavailableList);
        return data;
    }
}
