/*
 * Static helpers for the SDK: a stored application context, a main-thread Handler created on first
 * use, and wrappers that start activities or run code on the UI thread from any thread. Further
 * wrappers place phone calls, copy text, confirm downloads on mobile networks, read a project id
 * from assets and read config flags. init must run before getContext returns anything but null.
 * The mode, orientation and version methods read DataManager's global data instead of this class's
 * own fields.
 */
package com.rensavex.core.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.rensavex.common.util.ApkParser;
import com.rensavex.common.util.ToastUtil;
import com.rensavex.common.util.ConfigUtil;
import com.rensavex.common.util.DeviceInfo;
import com.rensavex.common.util.IoUtils;
import com.rensavex.common.util.NetworkUtils;
import com.rensavex.common.util.PhoneUtil;
import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.view.MyDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 辅助工具类
 */

public class SdkHelper {
    private static Context appContext;
    private static Handler mainHandler;

    /** 初始化 */
    public static void init(Context ctx) {
        // Only the application context is kept, so the static field holds no Activity.
        SdkHelper.appContext = ctx.getApplicationContext();
    }

    /** 获取ApplicationContext */
    public static Context getContext() { return appContext; }

    /** 获取主线程Handler */
    public static Handler getMainHandler() {
        if (SdkHelper.mainHandler == null) {
            // Bound to the main Looper, so anything posted through it runs on the UI thread
            // whatever thread posts it.
            SdkHelper.mainHandler = new Handler(Looper.getMainLooper());
        }
        return SdkHelper.mainHandler;
    }

    /** 运行在主线程 */
    public static void runOnUiThread(Runnable runnable) {
        // A null runnable is ignored.
        if (runnable == null) return;
        // On the main thread the runnable runs at once; otherwise it is posted and runs later, so
        // the caller can't rely on it having finished on return.
        if (ApkParser.isMainThread()) {
            runnable.run();
            return;
        }
        SdkHelper.getMainHandler().post(runnable);
    }

    /** 启动Activity */
    public static void openActivity(final Context ctx, Class<?> cls) {
        final Intent intent = new Intent(ctx, cls);
        // NEW_TASK is required when ctx is not an Activity, since starting an activity from such a
        // context needs it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ApkParser.isMainThread()) {
            ctx.startActivity(intent);
            return;
        }
        SdkHelper.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ctx.startActivity(intent);
            }
        });
    }

    /** 启动Activity */
    public static void startIntent(final Context ctx, final Intent intent) {
        // The flag is added to the caller's own Intent object, so the caller sees that change too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ApkParser.isMainThread()) {
            ctx.startActivity(intent);
            return;
        }
        SdkHelper.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ctx.startActivity(intent);
            }
        });
    }

    public static void startActivityForResult(final Activity act, final Intent intent, final int requestCode) {
        // Unlike openActivity and startIntent, no NEW_TASK flag is added; the intent is passed on
        // unchanged so the result can come back to act.
        if (ApkParser.isMainThread()) {
            act.startActivityForResult(intent, requestCode);
            return;
        }
        SdkHelper.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                act.startActivityForResult(intent, requestCode);
            }
        });
    }

    /** 服务是否正在运行 */
    private static boolean isServiceRunning(Context ctx, String className) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; matching compares class names only,
        // and the loop stops at the first match.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList.size() <= 0) return false;
        boolean isRunning = false;
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /** 将隐式Intent解析为显式Intent并回调 */
    private static void resolveServiceIntents(Context ctx, Intent intent, DataCallback<Intent> callback) {
        // The callback gets one explicit copy of the intent per matching service, and is never
        // called when nothing matches; the passed intent itself is not modified.
        List<ResolveInfo> serviceInfos = ctx.getPackageManager().queryIntentServices(intent, 0);
        for (ResolveInfo serviceInfo : serviceInfos) {
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName cn = new ComponentName(packageName, className);
            Intent autoIntent = new Intent(intent);
            autoIntent.setComponent(cn);
            if (callback != null) callback.onLoaded(autoIntent);
        }
    }

    /** 拨打电话 */
    public static void callPhone(Context ctx, String phoneNumber) {
        // Without a ready SIM no call is placed and the "my_no_sim" string resource is shown as a
        // toast.
        if (DeviceInfo.isSimReady(ctx.getApplicationContext())) {
            PhoneUtil.call(ctx.getApplicationContext(), phoneNumber);
        } else {
            ToastUtil.show(ctx.getApplicationContext(), ResUtil.getString(ctx, "my_no_sim"));
        }
    }

    /** 复制文本并提示 */
    public static void copyTextAndToast(Context ctx, String text, String message) {
        // Null or empty text is copied as "", and the toast appears only when message is
        // non-empty.
        StringUtils.copyToClipboard(ctx.getApplicationContext(), "ewlabel", StringUtils.isEmpty(text) ? "" : text);
        if (!StringUtils.isEmpty(message)) {
            ToastUtil.show(ctx.getApplicationContext(), message);
        }
    }

    /** 下载时提示 */
    public static void downloadWithConfirm(final Activity act, final String url) {
        // A null or finishing activity is ignored, so no dialog is attached to a closing window.
        if (act == null || act.isFinishing()) return;
        // On a mobile network the user must confirm: the left button starts the download and the
        // right only dismisses. On any other network the download starts at once.
        if (NetworkUtils.isMobileNetwork(act)) {
            // 移动网络
            String message = ResUtil.getString(act, "my_download_by_mobile_network");
            String leftText = ResUtil.getString(act, "my_sure");
            String rightText = ResUtil.getString(act, "my_cancel");
            MyDialog.showTwoButtons(act, message, leftText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApkParser.startDownload(act, url);
                    dialog.dismiss();
                }
            }, rightText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }
        ApkParser.startDownload(act, url);
    }

    /** 是否测试模式 */
    public static boolean isTestMode(Context ctx) {
        return DataManager.getInstance().getGlobalData(ctx).isPluginMode();
    }

    /** 是否竖屏 */
    public static boolean isPortraitMode(Context ctx) {
        // 2 is the portrait value, matching what getScreenOrientation returns.
        return DataManager.getInstance().getGlobalData(ctx).getScreenOrientation() == 2;
    }

    /** 获取版本号 */
    public static String getSdkVersion(Context ctx) {
        // Plugin mode appends a suffix to the same base version string.
        return DataManager.getInstance().getGlobalData(ctx).isPluginMode() ? "V5.1.3(P213)" : "V5.1.3";
    }

    /** 获取项目标识 */
    public static String readPkId(Context ctx) {
        String result = "";
        BufferedReader reader = null;
        try {
            // Lines are joined without separators, so "ab" and "cd" give "abcd"; a missing asset
            // or read error returns "" even if some lines were read.
            InputStream in = ctx.getResources().getAssets().open("rensavex_pk_id.txt");
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                result += line;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "";
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return result;
    }

    /** 方向: 竖屏返回2, 否则返回1 */
    public static int getScreenOrientation(Context ctx) {
        int ret = 1;
        // Any value containing "portrait" in any case gives 2, e.g. "sensorPortrait"; a missing or
        // other value gives 1.
        String orientation = ConfigUtil.getConfigValue(ctx, "EWAN_SUPERSDK_SCREENORIENTATION");
        if (!StringUtils.isEmpty(orientation) && orientation.toLowerCase().contains("portrait")) {
            ret = 2;
        }
        return ret;
    }

    public static boolean isHotfixEnabled(Context ctx) {
        String hotfix = ConfigUtil.getConfigValue(ctx, "MY_ENABLE_HOTFIX");
        // Enabled by default: a missing value or anything other than "false" in any case enables
        // it, so "FALSE" disables but "no" enables.
        return StringUtils.isEmpty(hotfix) || !"false".equals(hotfix.toLowerCase());
    }
}
