package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.PhoneRegisterDataParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.PhoneUserData;

/**
 * 手机号注册ApiHelper
 */
@SuppressWarnings("unchecked")
public class RegisterApiHelper extends BaseApiHelper<PhoneUserData> {
    private static final String TAG = Logger.makeTag("RegisterApiHelper");

    public RegisterApiHelper(Context context, int protocol, ApiCallback<PhoneUserData> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void parseResponse(String json) {
        new PhoneRegisterDataParser(context, protocol, new ResultCallback<PhoneUserData>() {
            @Override
            public void onSuccess(PhoneUserData data) {
                RegisterApiHelper.this.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                RegisterApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
