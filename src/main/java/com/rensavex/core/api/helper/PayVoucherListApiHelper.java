package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.PayVoucherListParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.PayVoucherListData;

/**
 * 本次支付可用代金券ApiHelper
 */
@SuppressWarnings("unchecked")
public class PayVoucherListApiHelper extends BaseApiHelper<PayVoucherListData> {
    private static final String TAG = Logger.makeTag("PayVoucherListApiHelper");

    public PayVoucherListApiHelper(Context context, int protocol, ApiCallback<PayVoucherListData> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void parseResponse(String json) {
        new PayVoucherListParser(context, protocol, new ResultCallback<PayVoucherListData>() {
            @Override
            public void onSuccess(PayVoucherListData data) {
                PayVoucherListApiHelper.this.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                PayVoucherListApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
