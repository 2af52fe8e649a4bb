package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.PluginUpdateParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.PluginUpdateData;

/**
 * 插件更新ApiHelper
 */
@SuppressWarnings("unchecked")
public class PluginUpdateApiHelper extends BaseApiHelper<PluginUpdateData> {
    private static final String TAG = Logger.makeTag("PluginUpdateApiHelper");

    public PluginUpdateApiHelper(Context context, int protocol, ApiCallback<PluginUpdateData> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void parseResponse(String json) {
        new PluginUpdateParser(context, protocol, new ResultCallback<PluginUpdateData>() {
            @Override
            public void onSuccess(PluginUpdateData data) {
                PluginUpdateApiHelper.this.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                PluginUpdateApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
