package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.VoucherListParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.VoucherListData;

/**
 * 代金券列表ApiHelper
 */
@SuppressWarnings("unchecked")
public class VoucherListApiHelper extends BaseApiHelper<VoucherListData> {
    private static final String TAG = Logger.makeTag("VoucherListApiHelper");

    public VoucherListApiHelper(Context context, int protocol, ApiCallback<VoucherListData> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void parseResponse(String json) {
        new VoucherListParser(context, protocol, new ResultCallback<VoucherListData>() {
            @Override
            public void onSuccess(VoucherListData data) {
                VoucherListApiHelper.this.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                VoucherListApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
