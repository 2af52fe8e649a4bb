/*
 * Submits real-name identity verification and gates the login and payment flows on it.
 * verifyIdCard sends the name and ID number. On success it marks the cached user as verified and
 * saves the cache, then notifies the caller on the UI thread. ensureVerified and
 * ensureVerifiedFrom resume the caller at once when the state value allows it or the user is
 * already verified. Otherwise they park the callback and open the verification screen, and
 * onVerifyFinished later resumes the parked callback.
 */
package com.rensavex.core.account;

import android.content.Context;

import com.rensavex.common.util.StringUtils;
import com.rensavex.core.activity.VerifyIdActivity;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.api.ApiRequests;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.error.ErrorMessages;
import com.rensavex.core.helper.SdkHelper;

public class VerifyIdManager {
    private static VerifyIdManager instance;
    /**
     * Holds one callback at a time; a later ensure call replaces an earlier one that has not
     * finished.
     */
    private static DataCallback<Void> pendingCallback;

    private VerifyIdManager() {
    }

    public static VerifyIdManager getInstance() {
        if (instance == null) {
            instance = new VerifyIdManager();
        }
        return instance;
    }

    /**
     * 真实姓名认证
     * @param ctx
     * @param realName
     * @param idCardNum
     * @param callback
     */
    public static void verifyIdCard(final Context ctx, String realName, String idCardNum,
                             final ApiCallback<Void> callback) {
        ApiRequests.submitRealNameAuth(ctx, realName, idCardNum, new ApiCallback<Void>() {
            @Override
            public void onSuccess(final Void data) {
                // The cached user is updated and saved before the callback is posted, so isAuth
                // checks made afterwards, including those in ensureVerified, see true.
                DataManager.getInstance().getUserData(ctx).setAuth(true);
                DataManager.getInstance().saveCache(ctx);
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx,
                                    code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 确保登录已认证通过
     * @param ctx
     * @param callback
     */
    public static void ensureVerified(final Context ctx, final DataCallback<Void> callback) {
        UserData userData = DataManager.getInstance().getUserData(ctx);
        int authenticationType = userData.getAuthenticationLoginState();
        boolean auth = userData.isAuth();

        // For login, a state of 1 or an already-verified user skips the screen. Any other state
        // with auth false opens it, and the screen's boolean flag is true only for state 2.
        if (authenticationType == 1 ||
                auth) {
            // 直接成功
            if (callback != null) {
                SdkHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(null);
                    }
                });
            }
        } else {
            // 打开认证页面
            pendingCallback = callback;
            // The login flow always passes 0 as the alert source.
            VerifyIdActivity.start(ctx, 0,
                    authenticationType == 2);
        }
    }

    /**
     * 确保支付已认证通过
     * @param ctx
     * @param callback
     */
    public static void ensureVerifiedFrom(final Context ctx, final int alertFrom, final DataCallback<Void> callback) {
        UserData userData = DataManager.getInstance().getUserData(ctx);
        int authenticationType = userData.getAuthenticationPayState();
        boolean auth = userData.isAuth();

        // For payment the skipping value is 0, unlike 1 for login. For example, pay state 0 with
        // auth false resumes at once, while state 2 with auth false opens the screen with the flag
        // true.
        if (authenticationType == 0 ||
                auth) {
            // 直接成功
            if (callback != null) {
                SdkHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(null);
                    }
                });
            }
        } else {
            // 打开认证页面
            pendingCallback = callback;
            VerifyIdActivity.start(ctx, alertFrom, authenticationType == 2);
        }
    }

    /**
     * Resumes whichever callback ensureVerified or ensureVerifiedFrom parked. No verification
     * result is passed; the callback receives null in every case.
     */
    public void onVerifyFinished() {
        if (pendingCallback != null) {
            SdkHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pendingCallback.onLoaded(null);
                }
            });
        }
    }
}
