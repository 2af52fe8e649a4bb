/*
 * Fetches a message and passes the parsed MessageInfo to the callback unchanged. Parse failures go
 * to dispatchError, while the base class handles transport, encryption and its own error codes.
 */
package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.MessageParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.MessageInfo;

/**
 * 消息ApiHelper
 */
@SuppressWarnings("unchecked")
public class MessageApiHelper extends BaseApiHelper<MessageInfo> {
    private static final String TAG = Logger.makeTag("MessageApiHelper");

    public MessageApiHelper(Context context, int protocol, ApiCallback<MessageInfo> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void parseResponse(String json) {
        new MessageParser(context, protocol, new ResultCallback<MessageInfo>() {
            @Override
            public void onSuccess(MessageInfo data) {
                // No local storage; the parsed object goes straight to the callback.
                MessageApiHelper.this.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                MessageApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
