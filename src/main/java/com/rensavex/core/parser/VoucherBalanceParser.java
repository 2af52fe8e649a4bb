/*
 * Parses a voucher summary response into VoucherBalanceData as a ResponseParser subclass. It reads
 * the total voucher balance as a string from vb and the voucher count as an int from vc. These are
 * the same keys UserParser reads into UserData, so a change to either key affects both parsers.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.VoucherBalanceData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析优惠券余额及总数
 */

public class VoucherBalanceParser extends ResponseParser {
    private static final String TAG = Logger.makeTag("VoucherBalanceParser");

    @Override
    protected String getTag() {
        return TAG;
    }

    public VoucherBalanceParser(Context context, int protocolId, ResultCallback callback) {
        super(context, protocolId, callback);
    }

    @Override
    protected Object parseJson(JSONObject jsonObj) throws JSONException {
        return parseVoucherBalance(jsonObj);
    }

    /**
     * 解析优惠券余额数据
     */
    protected VoucherBalanceData parseVoucherBalance(JSONObject jsonObj) throws JSONException {

        VoucherBalanceData data = new VoucherBalanceData();
        data.setVoucherBalance(JsonUtil.getString(jsonObj, "vb"));
        data.setVoucherCount(JsonUtil.getInt(jsonObj, "vc"));
        return data;
    }
}
