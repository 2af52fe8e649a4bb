package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.UserData;

/**
 * 账号登录ApiHelper
 */
public class UserRegisterApiHelper extends UserApiHelper {
    private static final String TAG = Logger.makeTag("UserRegisterApiHelper");

    public UserRegisterApiHelper(Context context, int protocol, ApiCallback<UserData> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
