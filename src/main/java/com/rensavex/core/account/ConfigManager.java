/*
 * Wraps the activation and SDK initialization requests so that their results reach the caller's
 * callback through SdkHelper.runOnUiThread. Each method hands ApiRequests an adapter callback. On
 * success the adapter forwards the data unchanged. On error it forwards the code with the server
 * message, or with a localized message looked up by code when that message is empty. A null caller
 * callback still sends the request, but its result is dropped.
 */
package com.rensavex.core.account;

import android.content.Context;

import com.rensavex.common.util.StringUtils;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.api.ApiRequests;
import com.rensavex.core.bean.ActivationData;
import com.rensavex.core.bean.InitData;
import com.rensavex.core.error.ErrorMessages;
import com.rensavex.core.helper.SdkHelper;

/**
 * 配置项管理类
 */
public class ConfigManager {

    /**
     * Sends the activation request; the caller sees the result only through the posted runnables
     * below, never directly from ApiRequests.
     */
    public static void activate(final Context ctx, final ApiCallback<ActivationData> callback) {
        ApiRequests.activate(ctx, new ApiCallback<ActivationData>() {
            @Override
            public void onSuccess(final ActivationData data) {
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
                            // An empty msg, as judged by StringUtils.isEmpty, is replaced by the
                            // text ErrorMessages maps to the code, so the caller gets readable
                            // text for the code rather than an empty message.
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage
                                    (ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取初始化相关数据
     * @param ctx
     * @param callback
     */
    public static void fetchInitData(final Context ctx, final ApiCallback<InitData> callback) {
        // Same adapter pattern as activate, applied to the initialization request; the InitData is
        // passed on as received and is not stored here.
        ApiRequests.initSdk(ctx, new ApiCallback<InitData>() {
            @Override
            public void onSuccess(final InitData data) {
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
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage
                                    (ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }
}
