package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.PayDataParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.PayData;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.error.ErrorMessages;
import com.rensavex.core.helper.PrefsStore;
import java.util.Map;

/**
 * 下单ApiHelper：同一游戏订单号不能重复下单
 */
@SuppressWarnings("unchecked")
public class PayOrderApiHelper extends BaseApiHelper<PayData> {
    private static final String TAG = Logger.makeTag("PayOrderApiHelper");

    private String orderNum;

    public PayOrderApiHelper(Context context, int protocol, String orderNum, ApiCallback<PayData> callback) {
        super(context, protocol, callback);
        this.orderNum = orderNum;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void request(Map<String, String> map) {
        String lastOrder = PrefsStore.getInstance(context).getString(DataConstants.PrefKeys.ORDER, "");
        if (orderNum != null && orderNum.equals(lastOrder)) {
            reportError(ErrorMessages.CODE_ORDERNUM_REPEAT);
            return;
        }
        super.request(map);
    }

    protected void handleOrder(PayData data) {
        PrefsStore.getInstance(context).putEncryptedString(DataConstants.PrefKeys.ORDER, orderNum);
        onSuccess(data);
    }

    @Override
    protected void parseResponse(String json) {
        new PayDataParser(context, protocol, new ResultCallback<PayData>() {
            @Override
            public void onSuccess(PayData data) {
                PayOrderApiHelper.this.handleOrder(data);
            }

            @Override
            public void onError(int code, String msg) {
                PayOrderApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
