/*
 * Helper for requests whose reply carries no payload. CommonParser checks the response, success is
 * reported with a Void value and parse errors go through dispatchError. Subclasses add their own
 * side effects by overriding onSuccess.
 */
package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.CommonParser;
import com.rensavex.core.parser.ResultCallback;

/**
 * 通用ApiHelper
 */
@SuppressWarnings("unchecked")
public class CommonApiHelper extends BaseApiHelper<Void> {
    private static final String TAG = Logger.makeTag("CommonApiHelper");

    public CommonApiHelper(Context context, int protocol, ApiCallback<Void> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void parseResponse(String json) {
        // Calls this.onSuccess rather than super, so overrides such as the one in LogoutApiHelper
        // run.
        new CommonParser(context, protocol, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                CommonApiHelper.this.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                CommonApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
