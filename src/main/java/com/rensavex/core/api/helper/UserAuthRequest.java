/*
 * Subclass of UserApiHelper that changes only the log tag, so requesting, parsing and callbacks
 * are all inherited.
 */
package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.UserData;

@SuppressWarnings("unchecked")
public class UserAuthRequest extends UserApiHelper {
    /**
     * Log lines from this helper appear under "LoginApiHelper".
     */
    private static final String TAG = Logger.makeTag("LoginApiHelper");

    public UserAuthRequest(Context context, int protocol, ApiCallback<UserData> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
