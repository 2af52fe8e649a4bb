/*
 * Sends the activation request and retries it up to two more times before giving up. request keeps
 * the parameter map so dispatchError can resend it, and each failure moves the URL index between 0
 * and 1. Unlike the base helper, the URL is built here with the app id appended as a query, and
 * the cipher key is derived from the sign key instead of taken from InitData. On success the
 * activation content and any link id are saved encrypted in PrefsStore before the callback runs.
 */
package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.CryptoUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.ActivationParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.ActivationData;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;
import com.rensavex.core.helper.PrefsStore;

import java.util.Map;

/**
 * Activate ApiHelper
 */
@SuppressWarnings("unchecked")
public class ActivateApiHelper extends BaseApiHelper {
    private static final String TAG = Logger.makeTag("ActivateApiHelper");
    /**
     * Parameters of the latest request, reused unchanged by each retry.
     */
    private Map<String, String> map;
    /**
     * Failures in the current run of attempts; reset to 0 only once the third failure has been
     * reported.
     */
    private int retryCount;
    /**
     * Index handed to buildBaseUrl; starts at 0 and alternates 0, 1, 0.
     */
    private int urlIndex;

    public ActivateApiHelper(Context context, int protocol, ApiCallback callback) {
        super(context, protocol, callback);

        init();
    }

    private void init() {
        urlIndex = 0;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void request(Map map) {
        Logger.info(TAG, "第" + (retryCount + 1) + "次激活");
        this.map = map;
        super.request(map);
    }

    @Override
    protected void parseResponse(String json) {
        // Parse errors go to dispatchError as well, so a malformed reply triggers a retry just
        // like a transport failure.
        new ActivationParser(context, protocol, new ResultCallback<ActivationData>() {
            @Override
            public void onSuccess(ActivationData data) {
                ActivateApiHelper.this.handleActivation(data);
            }

            @Override
            public void onError(int code, String msg) {
                ActivateApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }

    /**
     * The link id is written only when non-empty, so a value saved earlier survives a reply
     * without one. super.onSuccess is called directly because this class's onSuccess calls back
     * into handleActivation.
     */
    protected void handleActivation(ActivationData data) {
        PrefsStore.getInstance(context).putEncryptedString("activation", data.getContent());
        if (!StringUtils.isEmpty(data.getLinkId())) {
            PrefsStore.getInstance(context).putEncryptedString("link_id", data.getLinkId());
        }

        super.onSuccess(data);
    }

    @Override
    protected void onSuccess(Object data) {
        // Sends any success, whoever reports it, through the same storage step.
        handleActivation((ActivationData) data);
    }

    @Override
    protected void dispatchError(int code, String msg) {
        retryCount++;
        if (retryCount < 3) {
            Logger.error(TAG, "第%d次激活失败, code=%d, msg=%s", retryCount, code, msg);
            rotateUrlIndex();
            request(map);
            return;
        }

        Logger.error(TAG, "第%d次激活失败,不再尝试, code=%d, msg=%s", retryCount, code, msg);
        retryCount = 0;
        super.dispatchError(code, msg);
    }

    @Override
    protected String getKey() {
        // The same derived key encrypts the parameters and decrypts the reply in
        // BaseApiHelper.request.
        return CryptoUtil.deriveKey(DataManager.getInstance().getGlobalData(context).getSignKey());
    }

    @Override
    protected String getUrl() {
        GlobalData globalData = DataManager.getInstance().getGlobalData(context);
        String params = "?requestid=" + globalData.getAppId();
        // Example: urlIndex 1 and app id A give the base URL for index 1 followed by
        // "?requestid=A".
        return buildBaseUrl(urlIndex) + params;
    }

    /**
     * The debug flag picks a test or release address; indexes 0, 1 and any other value map to the
     * same pair.
     */
    private String buildBaseUrl(int index) {
        String url = null;
        boolean debug = DataManager.getInstance().getGlobalData(context).isDebug();
        switch (index) {
            case 0: {
                if (debug) {
                    url = "http://test.sdk.vendor.example/myactivation/activation";
                } else {
                    url = "http://active.vendor.example/activation";
                }
                break;
            }

            case 1: {
                if (debug) {
                    url = "http://test.sdk.vendor.example/myactivation/activation";
                } else {
                    url = "http://active.vendor.example/activation";
                }
                break;
            }

            default: {
                if (debug) {
                    url = "http://test.sdk.vendor.example/myactivation/activation";
                } else {
                    url = "http://active.vendor.example/activation";
                }
                break;
            }
        }

        return url;
    }

    private void rotateUrlIndex() {
        // Wraps after 1, so the index only ever takes the values 0 and 1.
        urlIndex++;
        if (urlIndex > 1) {
            urlIndex = 0;
        }
    }
}
