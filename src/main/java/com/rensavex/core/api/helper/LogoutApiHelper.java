/*
 * Logout request built on CommonApiHelper. On success it resets session flags in GlobalData and
 * clears the cached user data before passing the result to the callback.
 */
package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.data.DataManager;

@SuppressWarnings("unchecked")
public class LogoutApiHelper extends CommonApiHelper {
    private static final String TAG = Logger.makeTag("LogoutApiHelper");

    public LogoutApiHelper(Context context, int protocol, ApiCallback<Void> callback) {
        super(context, protocol, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onSuccess(Void data) {
        // State is cleared before super.onSuccess, so the listener already sees the logged-out
        // state. The switch-account flag is set true while the remove-float mark is cleared.
        DataManager manager = DataManager.getInstance();
        manager.getGlobalData(context).setRemoveFloatMark(false);
        manager.getGlobalData(context).setSwitchAccount(true);
        manager.clearUserData(context);
        super.onSuccess(data);
    }
}
