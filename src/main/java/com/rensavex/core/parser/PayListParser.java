/*
 * Parses the payment methods in the paytypelist array into PayListData. Each entry becomes a
 * PayType whose rate is its typerate scaled by the rate from DataManager's init data, so that init
 * data must be available for the context before parsing. Entries keep their array order. An entry
 * is dropped if it repeats an earlier partner/type pair or has partner id 0.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.PayListData;
import com.rensavex.core.bean.PayType;
import com.rensavex.core.data.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支付回调数据解析模块 <br>
 */
public class PayListParser extends ResponseParser {

    private static final String TAG = Logger.makeTag("PayListParser");

    /**
     * 构造函数，传递网络请求标识
     * @param ctx
     *            Application Context
     * @param protocol
     *            网络请求标识
     * @param callback
     *            请求结果回调函数接口
     */
    public PayListParser(Context ctx, int protocol, ResultCallback callback) {
        super(ctx, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected PayListData parseJson(JSONObject jsonObj) throws JSONException {
        // This multiplier is applied to every entry's typerate below; for example, a typerate of
        // "0.8" with a rate of 1.5 gives 1.2.
        float rate = DataManager.getInstance().getInitData(context).getRate();
        JSONObject obj;
        PayListData result = new PayListData();
        List<PayType> payTypeList = new ArrayList<PayType>();
        JSONArray array = jsonObj.getJSONArray("paytypelist");
        PayType payType;
        // 加入支付方式
        for (int i = 0; i < array.length(); i++) {
            obj = array.getJSONObject(i);
            payType = new PayType();
            payType.setPartner(JsonUtil.getInt(obj, "partnerid"));
            payType.setTypeId(JsonUtil.getInt(obj, "typeid"));
            payType.setName(JsonUtil.getString(obj, "typename"));
            // A typerate that is not a number makes Float.parseFloat throw NumberFormatException,
            // which is not a JSONException.
            payType.setRate(Float.parseFloat(JsonUtil.getString(obj, "typerate")) * rate);
            // 不添加重复的方式，和当前不支持的支付方式
            if (!containsPayType(payTypeList, payType) && isSupported(payType)) {
                payTypeList.add(payType);
            }
        }
        result.setPayTypeList(payTypeList);
        return result;
    }

    /**
     * 判断支付方式是否受到支持
     * @param payType
     *            支付方式
     * @return true：支持 false：不支持
     */
    private boolean isSupported(PayType payType) {
        return payType.getPartner() != 0;
    }

    /**
     * 判断支付方式列表中是否包含已知的某支付方式
     * @param payTypeList
     *            支付方式列表
     * @param payType
     *            某支付方式
     * @return true：包含 false：不包含
     */
    private boolean containsPayType(List<PayType> payTypeList, PayType payType) {
        // A null candidate is reported as already contained, so callers never add it.
        if (payType == null) {
            return true;
        }

        if (payTypeList == null || payTypeList.isEmpty()) {
            return false;
        }

        for (PayType pt : payTypeList) {
            if (pt.getPartner() == payType.getPartner() && pt.getTypeId() == payType.getTypeId()) {
                return true;
            }
        }

        return false;
    }
}
