package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.UnreadMessageCountParser;
import com.rensavex.core.parser.ResultCallback;

/**
 * 未读消息数ApiHelper
 */
@SuppressWarnings("unchecked")
public class UnreadMessageCountApiHelper extends BaseApiHelper<Integer> {
    private static final String TAG = Logger.makeTag("UnreadMessageCountApiHelper");

    public UnreadMessageCountApiHelper(Context context, int protocol, ApiCallback<Integer> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void parseResponse(String json) {
        new UnreadMessageCountParser(context, protocol, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                UnreadMessageCountApiHelper.this.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                UnreadMessageCountApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
