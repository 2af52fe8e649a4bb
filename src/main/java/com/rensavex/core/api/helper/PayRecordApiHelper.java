package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.PayRecordDataParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.PayRecordData;

/**
 * 充值记录ApiHelper
 */
@SuppressWarnings("unchecked")
public class PayRecordApiHelper extends BaseApiHelper<PayRecordData> {
    private static final String TAG = Logger.makeTag("PayRecordApiHelper");

    public PayRecordApiHelper(Context context, int protocol, ApiCallback<PayRecordData> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void parseResponse(String json) {
        new PayRecordDataParser(context, protocol, new ResultCallback<PayRecordData>() {
            @Override
            public void onSuccess(PayRecordData data) {
                PayRecordApiHelper.this.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                PayRecordApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
