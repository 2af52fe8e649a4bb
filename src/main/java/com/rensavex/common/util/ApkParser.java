package com.rensavex.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.rensavex.common.download.DownloadConfig;
import com.rensavex.common.download.DownloadInfo;
import com.rensavex.common.download.DownloadListener;
import com.rensavex.common.download.DownloadManager;
import com.rensavex.core.activity.CommonWebActivity;
import com.rensavex.core.bean.InitData;
import com.rensavex.core.data.DataManager;

import java.io.File;
import java.util.List;

/**
 * 应用与安装包信息
 */
public class ApkParser {

    public static class ApkInfo {
        public int versionCode;
        public String packageName;

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * 解析安装包，无法解析时返回 null
     */
    public static ApkInfo getApkInfo(Context ctx, String apkPath) {
        PackageInfo pi = ctx.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (pi == null) {
            return null;
        }
        ApkInfo info = new ApkInfo();
        info.versionCode = pi.versionCode;
        info.packageName = pi.packageName;
        return info;
    }

    public static String getAppName(Context ctx) {
        return String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
    }

    public static String getProcessName(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.pid == Process.myPid()) {
                    return p.processName;
                }
            }
        }
        return "";
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void installApk(Context ctx, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 下载安装包到应用的下载目录，完成后安装
     */
    public static void startDownload(Activity act, String url) {
        final Context appCtx = act.getApplicationContext();
        File dir = appCtx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        DownloadManager.getInstance().start(new DownloadConfig(url, dir, new DownloadListener() {
            @Override
            public void onDownloading(DownloadInfo downloadInfo) {
            }

            @Override
            public void onCancel(DownloadInfo downloadInfo, String msg) {
            }

            @Override
            public void onComplete(DownloadInfo downloadInfo) {
                installApk(appCtx, downloadInfo.getFile());
            }

            @Override
            public void onInterrupt(DownloadInfo downloadInfo, String msg) {
            }
        }));
    }

    /**
     * 打开用户协议页面
     */
    public static void showAgreement(Context ctx) {
        InitData initData = DataManager.getInstance().getInitData(ctx);
        if (initData == null) {
            return;
        }
        CommonWebActivity.startWithExit(ctx, ResUtil.getString(ctx, "my_user_agreement_title"),
                initData.getUserAgreementUrl(), true);
    }
}
