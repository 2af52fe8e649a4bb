/*
 * Runs named commands sent from page JavaScript and returns each result as a string for the page.
 * handleJsCall is the single entry point, and dispatchFunction picks a handler by command name.
 * Each handler either returns requested data (a JSON string, or the bare app id), echoes its
 * input, or performs an action and returns null. Action parameters arrive as JSON text, apart from
 * download, which takes the raw parameter. Data handlers read GlobalData from DataManager, and
 * getUserInfo adds a digest-based signature built by computeSignature.
 */
package com.rensavex.core.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.rensavex.common.download.DownloadConfig;
import com.rensavex.common.download.DownloadInfo;
import com.rensavex.common.download.DownloadListener;
import com.rensavex.common.download.DownloadManager;
import com.rensavex.common.util.ApkParser;
import com.rensavex.common.util.ToastUtil;
import com.rensavex.common.util.CryptoUtil;
import com.rensavex.common.util.DeviceInfo;
import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.NetworkUtils;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;
import com.rensavex.core.helper.SdkHelper;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 关于JS操作的桥梁
 */
public class JsBridge {

    private static final String TAG = Logger.makeTag("JS2Android");


    /**
     * 获取用户信息
     */
    private static final String FUNC_GET_USER_INFO = "getUserInfo";

    /**
     * 获取设备信息
     */
    private static final String FUNC_GET_DEVICE_INFO = "getDeviceInfo";

    /**
     * 获取SDK信息
     */
    private static final String FUNC_GET_PACKAGE_INFO = "getPackageInfo";

    /**
     * 获取appId
     */
    private static final String FUNC_GET_APP_ID     = "getAppId";
    /**
     * 复制到剪贴板
     */
    private static final String FUNC_CLIP_TEXT                         = "clipText";

    private static final String FUNC_TOAST                             = "toast";

    private static final String FUNC_CALL                              = "call";

    private static final String FUNC_SCHEME                            = "scheme";

    private static final String FUNC_DOWNLOAD                          = "download";

    /**
     * 设置未读消息数，直接返回传入的参数
     */
    public static final String FUNC_SET_UNREAD_MSG_COUNT = "setUnreadMsgCount";

    /**
     * 这里的name需要和js一致
     */
    public static final String JS_INTERFACE_NAME                       = "SdkItemClickListener";

    /**
     * js调用
     */
    public static String handleJsCall(Activity activity, String command, String param, int fromWhere) {
        // Stays null when dispatch throws, so a failed call reaches the page as null instead of an
        // exception.
        String result = null;
        try {
            result = dispatchFunction(activity, command, param, fromWhere);
            Logger.d(TAG, "JS2And: result: " + result);
        } catch (Exception e) {
            Logger.e(TAG, "JS2Android Error...");
        }
        return result;
    }

    private static String dispatchFunction(Context ctx, String function, String param, int fromWhere) {
        Logger.d(TAG, "dispatchFunction: function = [" + function + "], param = [" + param + "], fromWhere = [" + fromWhere + "]");
        String result = null;
        // Switching on a null command throws NullPointerException, which handleJsCall catches; an
        // unknown command matches no case and yields null.
        switch (function) {
            case FUNC_GET_USER_INFO:
                result = getUserInfo(ctx);
                break;
            case FUNC_GET_DEVICE_INFO:
                result = getDeviceInfo(ctx);
                break;
            case FUNC_GET_PACKAGE_INFO:
                result = getPackageInfo(ctx);
                break;
            case FUNC_GET_APP_ID:
                result = getAppId(ctx);
                break;
            case FUNC_CLIP_TEXT:
                result = handleClipText(ctx, param);
                break;
            case FUNC_TOAST:
                result = handleToast(ctx, param);
                break;
            case FUNC_CALL:
                result = handleCall(ctx, param);
                break;
            case FUNC_SCHEME:
                result = handleScheme(ctx, param);
                break;
            case FUNC_DOWNLOAD:
                result = handleDownload(ctx, param);
                break;
            case FUNC_SET_UNREAD_MSG_COUNT:
                result = handleSetUnreadMsgCount(ctx, param);
                break;
        }
        return result;
    }

    private static String handleDownload(Context ctx, String param) {
        // An empty parameter starts nothing; otherwise the raw parameter goes to DownloadConfig
        // with DOWNLOAD_DIR as the target folder.
        if (!StringUtils.isEmpty(param)) {
            File dir = new File(DataConstants.Paths.DOWNLOAD_DIR);
            DownloadConfig config = new DownloadConfig(
                    param,
                    dir,
                    new DownloadListener() {
                        @Override
                        public void onDownloading(DownloadInfo downloadInfo) {

                        }

                        @Override
                        public void onComplete(DownloadInfo downloadInfo) {
                            File file = downloadInfo.getFile();
                            // Only a finished file whose name ends in .apk, matched
                            // case-sensitively, is handed to ApkParser.installApk.
                            if (file.getName().endsWith(".apk")) {
                                ApkParser.installApk(SdkHelper.getContext(), file);
                            }
                        }

                        @Override
                        public void onCancel(DownloadInfo downloadInfo, String initiator) {
                        }

                        @Override
                        public void onInterrupt(DownloadInfo downloadInfo, String reason) {
                        }
                    }
            );
            DownloadManager.getInstance().start(config);
        }
        // Returns null whether or not a download was started.
        return null;
    }

    private static String handleSetUnreadMsgCount(Context ctx, String param) {
        // The parameter becomes the result, so CommonWebViewClient passes it on to onJsCall, where
        // the host can read the count.
        return param;
    }

    private static String handleScheme(final Context ctx, String param) {
        String scheme = null;
        try {
            // A parse failure leaves scheme null, and a null or empty scheme opens nothing.
            JSONObject jObj = new JSONObject(param);
            scheme = JsonUtil.getString(jObj, "scheme");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(scheme)) {
            final String finalScheme = scheme;
            // The intent is built and started on the UI thread, and only when some activity can
            // handle it, so an unhandled scheme is skipped instead of throwing
            // ActivityNotFoundException.
            SdkHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalScheme));
                    if (canResolveIntent(ctx, intent)) {
                        ctx.startActivity(intent);
                    }
                }
            });
        }
        return null;
    }

    private static boolean canResolveIntent(Context ctx, Intent intent) {
        PackageManager packageManager = ctx.getPackageManager();
        // Flag 0 lists every matching activity; an empty list means startActivity would find no
        // target.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return !list.isEmpty();
    }

    private static String handleCall(Context ctx, String param) {
        try {
            // Expects JSON with a phone key; invalid JSON is logged and the call still returns
            // null.
            JSONObject jObj = new JSONObject(param);
            String phone = JsonUtil.getString(jObj, "phone");
            SdkHelper.callPhone(ctx, phone);
        } catch (Exception e) {
            Logger.error(TAG, "call: ", e);
        }
        return null;
    }

    private static String getAppId(Context ctx) {
        GlobalData globalData = DataManager.getInstance().getGlobalData(ctx);
        return globalData.getAppId();
    }

    private static String handleToast(Context ctx, String param) {
        try {
            JSONObject jObj = new JSONObject(param);
            String toast = JsonUtil.getString(jObj, "toast");
            // A duration of 1 selects a long toast; any other value gives a short one.
            int duration = JsonUtil.getInt(jObj, "duration");
            showToast(ctx, toast, duration == 1);
        } catch (Exception e) {
            Logger.error(TAG, "toast: ", e);
        }
        return null;
    }

    private static String handleClipText(Context ctx, String param) {
        try {
            JSONObject jObj = new JSONObject(param);
            // Reads the label, text and toast keys; copyToClipboard fills in defaults for empty
            // values.
            String label = JsonUtil.getString(jObj, "label");
            String text = JsonUtil.getString(jObj, "text");
            String toast = JsonUtil.getString(jObj, "toast");
            copyToClipboard(ctx, label, text, toast);
        } catch (Exception e) {
            Logger.error(TAG, "clipText: ", e);
        }
        return null;
    }

    private static String getPackageInfo(Context ctx) {
        GlobalData globalData = DataManager.getInstance().getGlobalData(ctx);
        final JSONObject result = new JSONObject();
        try {
            // Fields are added in order, so if a later lookup throws, the fields already put are
            // still returned in the JSON string.
            result.put("appId", globalData.getAppId());
            result.put("packageId", globalData.getPacketId());
            result.put("packageVersion", globalData.getVersionInfo().getAppVersionName());
            result.put("packageName", globalData.getVersionInfo().getHostPackageName());
            result.put("sdkVersionCode", DataConstants.VersionInfo.VERSION_CODE);
            result.put("sdkVersionName", DataConstants.VersionInfo.VERSION_NAME);
        } catch (Exception e) {
            Logger.error(TAG, "getPackageInfo: ", e);
        }
        return result.toString();
    }

    private static String getUserInfo(Context ctx) {
        GlobalData globalData = DataManager.getInstance().getGlobalData(ctx);
        boolean isLogin = DataManager.getInstance().isLoggedIn(ctx);
        JSONObject dataObj = new JSONObject();
        try {
            // A logged-out user gets isLogin 0 and null for the user fields; JSONObject.put with a
            // null value removes the key, so those fields are absent while bbsId is written as 0.
            dataObj.put("isLogin", isLogin ? 1 : 0);
            dataObj.put("userID", isLogin ? globalData.getUserData().getUserId() : null);
            dataObj.put("userName", isLogin ? globalData.getUserData().getUsername() : null);
            dataObj.put("userNickName", isLogin ? globalData.getUserData().getNickname() : null);
            // The nested ternary gives 1 for a bound phone, 0 for an unbound one and null when
            // logged out.
            dataObj.put("hasBinding", isLogin ? globalData.getUserData().isBoundPhone() ? 1 : 0 : null);
            dataObj.put("userPhoneNumber", isLogin ? globalData.getUserData().getPhone() : null);
            dataObj.put("bbsId", isLogin ? globalData.getUserData().getBbsId() : Integer.valueOf(0));
            dataObj.put("appid", globalData.getAppId());
            dataObj.put("appname", globalData.getVersionInfo().getHostApplicationName());
            // The signature covers user id, protocol key, username, packet id, SDK version name
            // and Android id, in that order; prefixing the username with an empty string turns a
            // null username into the text null.
            String sign = isLogin ? computeSignature(
                    String.valueOf(globalData.getUserData().getUserId()),
                    globalData.getInitData().getProtocolKey(),
                    "" + globalData.getUserData().getUsername(),
                    globalData.getPacketId(),
                    DataConstants.VersionInfo.VERSION_NAME,
                    DeviceInfo.getAndroidId(ctx)
            ) : null;
            dataObj.put("signKey", sign);
        } catch (Exception e) {
            Logger.error(TAG, "getUserInfo: ", e);
        }
        return dataObj.toString();
    }

    private static String getDeviceInfo(Context ctx) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("deviceNumber", DeviceInfo.getAndroidId(ctx));
            dataObj.put("deviceMuf", DeviceInfo.getManufacturer());
            dataObj.put("deviceType", DeviceInfo.getModel());
            dataObj.put("deviceNetwork", getNetworkType(ctx));
            dataObj.put("deviceSystemID", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    /**
     * 获取网络类型
     */
    private static String getNetworkType(Context ctx) {
        // Maps NetworkUtils types to the strings the page receives; any type without a case stays
        // unknown.
        NetworkUtils.NetworkType t = NetworkUtils.getNetworkType(ctx);
        String type = "unknown";
        switch (t) {
            case NETWORK_NO:
                type = "invalid";
                break;
            case NETWORK_WIFI:
                type = "wifi";
                break;
            case NETWORK_2G:
                type = "2g";
                break;
            case NETWORK_3G:
                type = "3g";
                break;
            case NETWORK_4G:
                type = "4g";
                break;
        }
        return type;
    }

    private static void copyToClipboard(Context ctx, String label, String text, String toast) {
        if (ctx != null) {
            // An empty label becomes ewlabel and an empty text becomes an empty string; a toast,
            // when given, is always shown long.
            StringUtils.copyToClipboard(ctx, StringUtils.isEmpty(label) ? "ewlabel" : label,
                          StringUtils.isEmpty(text) ? "" : text);
            if (!StringUtils.isEmpty(toast)) {
                showToast(ctx, toast, true);
            }
        }
    }

    private static void showToast(Context ctx, String message, boolean isLong) {
        ToastUtil.show(ctx, message, isLong);
    }

    private static String computeSignature(String... params) {
        // Joins the parameters with the separator |*&^~| and digests the result, so ("7", "k")
        // becomes 7|*&^~|k before CryptoUtil.digest. A null parameter is appended as the text
        // null, and a digest failure or a null array returns an empty string.
        String signString = "";
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            for (String param : params) {
                if (sb.length() > 0) {
                    sb.append("|*&^~|");
                }
                sb.append(param);
            }
            try {
                signString = CryptoUtil.digest(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return signString;
    }
}
