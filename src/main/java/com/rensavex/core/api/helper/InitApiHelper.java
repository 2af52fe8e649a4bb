/*
 * Runs the init request, retrying over up to three base URLs, and stores the data that later
 * requests depend on. The starting URL index comes from the value saved after the last successful
 * init. Each failure moves it 0, 1, 2, 0 and resends, until the third failure resets the count and
 * reports. getUrl records the chosen base URL in GlobalData, which ProtocolUrls returns for
 * init-group codes. On success, InitData, the init flag, the log switch, the link id and the next
 * starting index are saved.
 */
package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.util.CryptoUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.parser.InitParser;
import com.rensavex.core.parser.ResultCallback;
import com.rensavex.core.bean.InitData;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;
import com.rensavex.core.helper.PrefsStore;

import java.util.Map;

/**
 * Init ApiHelper
 */
@SuppressWarnings("unchecked")
public class InitApiHelper extends BaseApiHelper {
    private static final String TAG = Logger.makeTag("InitApiHelper");

    /**
     * Parameters of the latest request, resent by each retry.
     */
    private Map<String, String> map;
    /**
     * Failures in the current run; reset to 0 after the third failure is reported.
     */
    private int retryCount;
    /**
     * Index for buildBaseUrl, in the range 0 to 2 once rotation starts.
     */
    private int urlIndex;

    public InitApiHelper(Context context, int protocol, ApiCallback callback) {
        super(context, protocol, callback);

        init();
    }

    private void init() {
        // A stored 1 is treated as 0. handleInit only ever writes 0 or 2, so a fresh helper
        // normally starts at 0 or 2.
        urlIndex = PrefsStore.getInstance(context).getInteger("init_url_index", 0);
        if (urlIndex == 1) {
            urlIndex = 0;
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void request(Map map) {
        Logger.info(TAG, "第" + (retryCount + 1) + "次初始化");
        this.map = map;
        super.request(map);
    }

    @Override
    protected void parseResponse(String json) {
        new InitParser(context, protocol, new ResultCallback<InitData>() {
            @Override
            public void onSuccess(InitData data) {
                InitApiHelper.this.handleInit(data);
            }

            @Override
            public void onError(int code, String msg) {
                InitApiHelper.this.dispatchError(code, msg);
            }
        }).parse(json);
    }

    protected void handleInit(InitData data) {
        // Logging is switched by the server's flag before anything else is stored.
        Logger.setEnabled(data.isLogFlag());

        DataManager manager = DataManager.getInstance();
        // InitData and the flag are saved and persisted before the callback, so code run from
        // onSuccess can read protocol URLs and the protocol key.
        manager.getGlobalData(context).setInitData(data);
        manager.getGlobalData(context).setInitSuc(true);
        manager.saveCache(context);
        if (!StringUtils.isEmpty(data.getLinkId())) {
            PrefsStore.getInstance(context).putEncryptedString("link_id", data.getLinkId());
        }

        // A flag of 2 makes the next helper start at index 2; any other value stores 0.
        int initUrlValidFlag = data.getInitURLValidFlag();
        int urlIndex = 0;
        switch (initUrlValidFlag) {
            case 2: {
                urlIndex = 2;
                break;
            }
        }
        PrefsStore.getInstance(context).putInteger("init_url_index", urlIndex);

        super.onSuccess(data);
    }

    @Override
    protected void onSuccess(Object data) {
        handleInit((InitData) data);
    }

    @Override
    protected void dispatchError(int code, String msg) {
        // Trace from index 0: first failure moves to 1 and resends, second to 2 and resends, third
        // resets the count and reports. Starting from 2, the indexes tried are 2, 0, 1.
        retryCount++;
        if (retryCount < 3) {
            Logger.error(TAG, "第%d次初始化失败, code=%d, msg=%s", retryCount, code, msg);
            rotateUrlIndex();
            request(map);
            return;
        }

        Logger.error(TAG, "第%d次初始化失败,不再尝试, code=%d, msg=%s", retryCount, code, msg);
        retryCount = 0;
        super.dispatchError(code, msg);
    }

    @Override
    protected String getUrl() {
        GlobalData globalData = DataManager.getInstance().getGlobalData(context);
        String url = buildBaseUrl(urlIndex);
        // The base URL, without the query, is saved and persisted on every attempt, so GlobalData
        // holds the URL last tried.
        globalData.setInitUrl(url);
        DataManager.getInstance().saveCache(context);

        String params = "?requestid=" + globalData.getAppId();
        url = url + params;
        return url;
    }

    @Override
    protected String getKey() {
        // Derived from the sign key, because the protocol key lives in InitData, which this
        // request is what provides.
        return CryptoUtil.deriveKey(DataManager.getInstance().getGlobalData(context).getSignKey());
    }

    /**
     * Indexes 0, 1 and any other value follow the debug flag. Index 2 always gives the release
     * address, even in debug.
     */
    private String buildBaseUrl(int index) {
        String url = null;
        boolean debug = DataManager.getInstance().getGlobalData(context).isDebug();
        switch (index) {
            case 0: {
                if (debug) {
                    url = "http://test.sdk.vendor.example/myinit/init";
                } else {
                    url = "http://init.vendor.example/init";
                }
                break;
            }

            case 1: {
                if (debug) {
                    url = "http://test.sdk.vendor.example/myinit/init";
                } else {
                    url = "http://init.vendor.example/init";
                }
                break;
            }

            case 2: {
                url = "http://init.vendor.example/init";
                break;
            }

            default: {
                if (debug) {
                    url = "http://test.sdk.vendor.example/myinit/init";
                } else {
                    url = "http://init.vendor.example/init";
                }
                break;
            }
        }

        return url;
    }

    private void rotateUrlIndex() {
        // Wraps after 2, giving the cycle 0, 1, 2, 0.
        urlIndex++;
        if (urlIndex > 2) {
            urlIndex = 0;
        }
    }
}
