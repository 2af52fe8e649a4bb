/*
 * Prepares data for the SDK's web pages and hands it to a WebView. postSync and
 * postSyncForGiftList POST a "content=" body of encrypted text to URLs taken from init data.
 * loadMsgUrl and loadHelpUrl append an encrypted query to a GET URL. Every payload is encrypted by
 * CryptoUtil with the protocol key from init data. Credentials come from the saved username in
 * PrefsStore and a password looked up in the account database.
 */
package com.rensavex.core.account;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.rensavex.common.util.CryptoUtil;
import com.rensavex.common.util.DeviceInfo;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.AccountInfo;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;
import com.rensavex.core.helper.AccountDatabase;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.helper.SdkHelper;

import org.json.JSONObject;

/**
 * H5 页面管理, 发送相关的网络请求
 */
public class WebManager {

    private static final String TAG = Logger.makeTag("WebManager");

    /**
     * The target URL travels inside the encrypted body to the sync login URL; the WebView is
     * pointed at the sync URL, not at the target.
     */
    public static void postSync(Activity activity, WebView webView, String targetUrl) {
        String syncUrl = DataManager.getInstance().getInitData(activity).getSyncLoginUrl();

        Logger.debug(TAG, "postSync: targetUrl:%s  \nsyncUrl:%s", targetUrl, syncUrl);

        webView.postUrl(syncUrl, buildSyncParams(activity, targetUrl).getBytes());
    }

    /**
     * Posts the encrypted gift-list body to the packet list URL from init data.
     */
    public static void postSyncForGiftList(Activity activity, WebView webView) {
        String syncUrl = DataManager.getInstance().getInitData(activity).getPacketListUrl();
        Logger.debug(TAG, "postSyncForGiftList syncUrl: " + syncUrl);
        webView.postUrl(syncUrl, buildGiftListParams(activity).getBytes());
    }

    public static void loadMsgUrl(Activity activity, WebView webView) {
        String msgUrl = DataManager.getInstance().getInitData(activity).getMsgUrl();
        // If encryption fails the builder returns "", leaving the URL ending in a bare "?".
        msgUrl += "?" + buildMsgUrlParams(activity);
        Logger.debug(TAG, "loadMsgUrl MsgUrl: " + msgUrl);
        webView.loadUrl(msgUrl);
    }

    public static void loadHelpUrl(Activity activity, WebView webView) {
        String helpUrl = DataManager.getInstance().getInitData(activity).getHelpUrl();
        // The encrypted JSON goes in a single userinfo parameter; on failure it is empty.
        helpUrl += "?userinfo=" + buildHelpParams(activity);
        Logger.debug(TAG, "loadHelpUrl helpUrl: " + helpUrl);
        webView.loadUrl(helpUrl);
    }

    /**
     * Plaintext is pipe-joined as username|password|targetUrl|bbsId, e.g. "u|p|t|0" when no user
     * is logged in. If encryption throws, the stack trace is printed and "" is returned, so the
     * POST body is empty.
     */
    private static String buildSyncParams(Context context, String targetUrl) {
        String msg = "";
        String username = getSavedUsername(context);
        String password = getSavedPassword(context, username);
        String bbsID = isLoggedIn(context) ? DataManager.getInstance().getUserData(context).getBbsId() : "0";

        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append(username).append("|")
                .append(password).append("|")
                .append(targetUrl).append("|")
                .append(bbsID);
        try {
            String result = CryptoUtil.encrypt(paramsBuilder.toString(), getEncryptKey(context));
            msg = "content=" + result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "post params=" + msg);
        return msg;
    }

    private static String buildGiftListParams(Context context) {
        String msg = "";
        String username = getSavedUsername(context);
        String password = getSavedPassword(context, username);
        // Portrait maps to 2 and landscape to 1 here, whereas buildMsgUrlParams uses 1 and 0.
        int orientation = SdkHelper.isPortraitMode(context) ? 2 : 1;
        // The installed flag is always sent as 0.
        int isAppInstalled = 0;
        int sdkVersion = DataConstants.VersionInfo.VERSION_CODE;

        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append(username).append("|")
                .append(password).append("|")
                .append(DataManager.getInstance().getGlobalData(context).getAppId()).append("|")
                .append(orientation).append("|")
                .append(isAppInstalled).append("|")
                .append(sdkVersion);
        try {
            String result = CryptoUtil.encrypt(paramsBuilder.toString(), getEncryptKey(context));
            msg = "content=" + result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "post params=" + msg);
        return msg;
    }

    /**
     * Builds a plain key=value query, including fixed protocol 10000, version 4 and plat 0. The
     * whole string is then encrypted as one value, and "" is returned if encryption fails.
     */
    private static String buildMsgUrlParams(Context context) {
        String params = "";
        int screenOrientation = SdkHelper.isPortraitMode(context) ? 1 : 0;
        params += "protocol=10000";
        params += "&appid=" + DataManager.getInstance().getGlobalData(context).getAppId();
        params += "&packetid=" + DataManager.getInstance().getGlobalData(context).getPacketId();
        params += "&devicecode=" + DeviceInfo.getAndroidId(context);
        params += "&phonemodel=" + DeviceInfo.getModel();
        params += "&resolution=" + DeviceInfo.getScreenSize(context);
        params += "&connecttype=" + DeviceInfo.getNetWorkType(context);
        params += "&sdkversionid=" + DataConstants.VersionInfo.VERSION_CODE;
        params += "&userid=" + DataManager.getInstance().getUserData(context).getUserId();
        params += "&screenOrientation=" + screenOrientation;
        params += "&version=" + 4;
        params += "&plat=" + 0;
        Logger.debug(TAG, "params=%s", params);
        try {
            params = CryptoUtil.encrypt(params, getEncryptKey(context));
        } catch (Exception e) {
            params = "";
        }
        Logger.debug(TAG, "get params=%s", params);
        return params;
    }

    /**
     * Builds JSON from the current user and app data, with bbsid fixed to "" and auth to 0. Any
     * failure in building or encrypting is logged and yields "".
     */
    private static String buildHelpParams(Context context) {
        String params = "";
        GlobalData gd = DataManager.getInstance().getGlobalData(context);
        UserData userData = gd.getUserData();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("phone", userData.getPhone());
            jsonObj.put("userid", userData.getUserId());
            jsonObj.put("username", userData.getUsername());
            jsonObj.put("nickname", userData.getNickname());
            jsonObj.put("bbsid", "");
            jsonObj.put("auth", 0);
            jsonObj.put("bandphoneflag", userData.isBoundPhone() ? 1 : 0);
            jsonObj.put("appid", gd.getAppId());
            jsonObj.put("signkey", gd.getSignKey());
            jsonObj.put("appname", gd.getVersionInfo().getHostApplicationName());
            jsonObj.put("version", 2);
            params = jsonObj.toString();
            Logger.debug(TAG, "getSyncContentsForHelp beforeEncrypt=%s", params);
            params = CryptoUtil.encrypt(params, getEncryptKey(context));
        } catch (Exception e) {
            Logger.error(TAG, "getSyncContentsForHelp: error: ", e);
            params = "";
        }
        Logger.debug(TAG, "getSyncContentsForHelp afterEncrypt=%s", params);
        return params;
    }

    private static boolean isLoggedIn(Context context) {
        return DataManager.getInstance().isLoggedIn(context);
    }

    private static String getSavedUsername(Context context) {
        PrefsStore pref = PrefsStore.getInstance(context);
        return pref.getString("username", "");
    }

    /**
     * Prefers the stored account row for this username and falls back to the "password" preference
     * when no row is found.
     */
    private static String getSavedPassword(Context context, String username) {
        AccountDatabase db = new AccountDatabase(context);
        AccountInfo info = db.findAccountByUsername(username);
        return info != null ? info.getPsw() : PrefsStore.getInstance(context).getString("password", "");
    }

    /**
     * The same protocol key from init data encrypts all four payloads.
     */
    private static String getEncryptKey(Context context) {
        return DataManager.getInstance().getInitData(context).getProtocolKey();
    }
}
