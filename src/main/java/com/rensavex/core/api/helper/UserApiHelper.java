package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.UserParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.data.DataManager;

/**
 * 用户登录、注册ApiHelper：保存登录的用户
 */
@SuppressWarnings("unchecked")
public class UserApiHelper extends BaseApiHelper<UserData> {
    private static final String TAG = Logger.makeTag("UserApiHelper");

    public UserApiHelper(Context context, int protocol, ApiCallback<UserData> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    protected void handleUser(UserData data) {
        DataManager dataManager = DataManager.getInstance();
        dataManager.getGlobalData(context).setUserData(data);
        dataManager.saveCache(context);
        onSuccess(data);
    }

    @Override
    protected void parseResponse(String json) {
        new UserParser(context, protocol, new ResultCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                UserApiHelper.this.handleUser(data);
            }

            @Override
            public void onError(int code, String msg) {
                UserApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }
}
