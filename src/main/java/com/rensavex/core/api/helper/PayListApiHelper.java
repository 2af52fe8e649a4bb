package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.PayListParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.PayListData;
import com.rensavex.core.data.DataManager;

/**
 * 支付方式列表ApiHelper：保存支付方式
 */
@SuppressWarnings("unchecked")
public class PayListApiHelper extends BaseApiHelper<PayListData> {
    private static final String TAG = Logger.makeTag("PayListApiHelper");

    public PayListApiHelper(Context context, int protocol, ApiCallback<PayListData> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    protected void handlePayList(PayListData data) {
        DataManager dataManager = DataManager.getInstance();
        dataManager.getGlobalData(context).setPayListData(data);
        dataManager.saveCache(context);
        onSuccess(data);
    }

    @Override
    protected void parseResponse(String json) {
        new PayListParser(context, protocol, new ResultCallback<PayListData>() {
            @Override
            public void onSuccess(PayListData data) {
                PayListApiHelper.this.handlePayList(data);
            }

            @Override
            public void onError(int code, String msg) {
                PayListApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
