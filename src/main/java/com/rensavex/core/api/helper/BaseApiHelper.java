/*
 * Base request pipeline shared by every helper. request checks connectivity, builds a URL-encoded
 * query from the map, encrypts it with getKey, posts it to getUrl and decrypts the reply with the
 * same key. It hands non-empty text to the subclass's parseResponse. Failures become error codes
 * that reportError turns into messages and sends through dispatchError, which retrying subclasses
 * override; success goes through onSuccess to the callback. Subclasses must supply getTag and
 * parseResponse and may replace getUrl and getKey.
 */
package com.rensavex.core.api.helper;

import android.content.Context;

import com.rensavex.common.http.HttpConfig;
import com.rensavex.common.http.HttpUtil;
import com.rensavex.common.util.CryptoUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.NetworkUtils;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.api.ProtocolUrls;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.error.ErrorMessages;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * 基础ApiHelper
 */
@SuppressWarnings("unchecked")
public abstract class BaseApiHelper<T> {
    protected Context context;
    protected int protocol;
    protected ApiCallback<T> callback;

    public BaseApiHelper(Context context, int protocol, ApiCallback<T> callback) {
        // Keeps the application context, so the helper does not hold on to the possibly
        // shorter-lived context it was given.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.protocol = protocol;
    }

    public void request(final Map<String, String> map) {
        // 网络监测
        if (!isNetworkAvailable()) {
            // With no connection no HTTP call is made, but the error still goes through
            // dispatchError, so retrying subclasses try again.
            reportError(ErrorMessages.CODE_NETWORK_DISCONNECTED);
            return;
        }

        try {
            // Encoding and URL lookup sit inside the outer try, so an exception here is reported
            // as CODE_REQUEST_PARAM.
            String post = encryptParams(map);
            String url = getUrl();
            Logger.debug(getTag(), protocol + ": url: %s", url);
            HttpConfig config = new HttpConfig(url, post);

            String resultString;
            try {
                // Only an IOException from the post or the decrypt call maps to CODE_REQUEST_FAIL.
                // A failed decryption does not throw, because decrypt catches it and returns "".
                resultString = HttpUtil.post(config);
                resultString = decrypt(resultString, getKey());
            } catch (IOException e) {
                Logger.error(getTag(), protocol + ": onResponse error ", e);
                reportError(ErrorMessages.CODE_REQUEST_FAIL);
                return;
            }

            // An empty reply, including one whose decryption failed, becomes
            // CODE_RECEIVE_NULL_DATA.
            if (!StringUtils.isEmpty(resultString)) {
                parseResponse(resultString);
            } else {
                reportError(ErrorMessages.CODE_RECEIVE_NULL_DATA);
            }
        } catch (Exception e) {
            // Exceptions thrown from parseResponse or the callbacks it triggers also land here and
            // are reported as CODE_REQUEST_PARAM.
            Logger.error(getTag(), protocol + ": request error ", e);
            reportError(ErrorMessages.CODE_REQUEST_PARAM);
        }
    }

    protected void onSuccess(T data) {
        // With no callback the result is dropped silently.
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    protected void reportError(int code) {
        // Resolves the code to a message and routes it through dispatchError, so overrides of
        // dispatchError see every failure.
        String msg = ErrorMessages.getErrorMessage(context, code);
        dispatchError(code, msg);
    }

    protected void dispatchError(int code, String msg) {
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    protected abstract String getTag();

    /**
     * Logs the plain query at debug level and the encrypted one at info. If encryption fails, ""
     * is what gets posted.
     */
    protected String encryptParams(Map<String, String> map) throws UnsupportedEncodingException {
        String query = buildQuery(map);
        Logger.debug(getTag(), protocol + ": Before Encrypt: %s", query);
        query = encrypt(query, getKey());
        Logger.info(getTag(), protocol + ": After Encrypt: %s", query);
        return query;
    }

    protected String getUrl() {
        // Default endpoint taken from the group that lists this protocol.
        return ProtocolUrls.getProtocolUrl(context, protocol);
    }

    protected String getKey() {
        // Default key comes from InitData, so it is usable only after init has stored that data.
        return DataManager.getInstance().getGlobalData(context).getInitData().getProtocolKey();
    }

    /**
     * 构造查询字符串
     *
     * @param params 参数列表
     * @return 查询字符串
     */
    protected String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        // A null or empty map produces an empty query.
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder buffer = new StringBuilder();

        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        // Pairs follow the map's iteration order; only values are URL-encoded, keys are appended
        // as they are. Example: {a: "x y", b: null} gives "a=x+y&b=" in that iteration order.
        for (Map.Entry<String, String> entry : entrySet) {
            buffer.append(entry.getKey()).append("=");
            String value = entry.getValue();
            if (StringUtils.isEmpty(value)) {
                buffer.append("");
            } else {
                buffer.append(URLEncoder.encode(value, "UTF-8"));
            }

            buffer.append("&");
        }

        // Drops the trailing "&" left by the last pair.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }

        return buffer.toString();
    }

    /**
     * Returns "" instead of throwing when encryption fails.
     */
    protected String encrypt(String content, String key) {
        String result = "";
        try {
            result = CryptoUtil.encrypt(content, key);
        } catch (Exception e) {
            Logger.error(getTag(), protocol + ": encrypt error: ", e);
        }

        return result;
    }

    /**
     * Returns "" instead of throwing when decryption fails.
     */
    protected String decrypt(String content, String key) {
        String result = "";
        try {
            result = CryptoUtil.decrypt(content, key);
        } catch (Exception e) {
            Logger.error(getTag(), protocol + ": decrypt error: ", e);
        }
        return result;
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(context);
    }

    protected abstract void parseResponse(String json);
}
