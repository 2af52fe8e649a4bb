package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.VoucherBalanceParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.VoucherBalanceData;
import com.rensavex.core.data.DataManager;

/**
 * 代金券余额ApiHelper：更新用户的代金券余额与数量
 */
@SuppressWarnings("unchecked")
public class VoucherBalanceApiHelper extends BaseApiHelper<VoucherBalanceData> {
    private static final String TAG = Logger.makeTag("VoucherBalanceApiHelper");

    public VoucherBalanceApiHelper(Context context, int protocol, ApiCallback<VoucherBalanceData> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    protected void handleBalance(VoucherBalanceData data) {
        DataManager dataManager = DataManager.getInstance();
        dataManager.getUserData(context).setVoucherBalance(data.getVoucherBalance());
        dataManager.getUserData(context).setVoucherCount(data.getVoucherCount());
        dataManager.saveCache(context);
        onSuccess(data);
    }

    @Override
    protected void parseResponse(String json) {
        new VoucherBalanceParser(context, protocol, new ResultCallback<VoucherBalanceData>() {
            @Override
            public void onSuccess(VoucherBalanceData data) {
                VoucherBalanceApiHelper.this.handleBalance(data);
            }

            @Override
            public void onError(int code, String msg) {
                VoucherBalanceApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
