/*
 * Requests a verification code and passes the parsed VerificationCodeData to the callback
 * unchanged. Parse errors go to dispatchError, and the URL and key come from the base class
 * lookups.
 */
package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.CodeParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.VerificationCodeData;

/**
 * 获取验证码ApiHelper
 */
@SuppressWarnings("unchecked")
public class GetCodeApiHelper extends BaseApiHelper<VerificationCodeData> {
    private static final String TAG = Logger.makeTag("GetCodeApiHelper");

    public GetCodeApiHelper(Context context, int protocol, ApiCallback<VerificationCodeData> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void parseResponse(String json) {
        new CodeParser(context, protocol, new ResultCallback<VerificationCodeData>() {
            @Override
            public void onSuccess(final VerificationCodeData data) {
                // No storage step here, unlike the activation or balance helpers.
                GetCodeApiHelper.this.onSuccess(data);
            }
            @Override
            public void onError(int code, String msg) {
                GetCodeApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
