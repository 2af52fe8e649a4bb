/*
 * Opens the system install screen for an APK file, or for one first copied out of assets, and
 * reports progress through an InstallListener. startInstall reads the package name from the APK,
 * registers a receiver for package-added broadcasts, then starts the installer. The receiver calls
 * onInstalled when the added package matches and then unregisters itself. The singleton holds one
 * listener, one receiver and one package info, so each new install call replaces those of the
 * previous one.
 */
package com.rensavex.core.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.rensavex.common.util.ApkParser;
import com.rensavex.common.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * APK 安装帮助类
 */
public class ApkInstaller {

    private static ApkInstaller instance = null;

    private PackageAddedReceiver installReceiver = null;

    private InstallListener listener = null;

    private ApkParser.ApkInfo packageInfo;

    public synchronized static ApkInstaller getInstance() {
        if (instance == null) {
            instance = new ApkInstaller();
        }
        return instance;
    }

    /**
     * 注册安装广播
     */
    private void registerInstallReceiver(Context context) {
        try {
            // Any earlier receiver is removed first, so at most one stays registered.
            unregisterInstallReceiver(context);
            installReceiver = new PackageAddedReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package-added broadcasts carry a package: URI, and an IntentFilter without a
            // matching data scheme would not receive them.
            filter.addDataScheme("package");
            // Registered on the application context so the receiver outlives the calling Activity.
            context.getApplicationContext().registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销安装广播
     */
    private void unregisterInstallReceiver(Context context) {
        try {
            if (installReceiver != null) {
                context.getApplicationContext().unregisterReceiver(installReceiver);
                installReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开安装界面，用户需要手动安装
     */
    public void install(Context context, File file, InstallListener listener) {
        this.listener = listener;
        if (file != null && file.exists()) {
            String path = file.getAbsolutePath();
            startInstall(context, path);

            if (listener != null) {
                // onReady only means the install screen was opened; onInstalled comes later from
                // the receiver.
                listener.onReady();
            }
        } else if (listener != null) {
            listener.onFailed();
        }
    }

    private void startInstall(Context context, String path) {
        // 读取apk详情
        packageInfo = ApkParser.getApkInfo(context, path);

        registerInstallReceiver(context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start an Activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");

        context.startActivity(intent);
    }

    /**
     * 从Assets中安装Apk
     */
    public void installFromAssets(Context context, InstallListener listener) {
        this.listener = listener;

        // 先将apk从assets中复制出来才能安装
        String apkPath = "ewansdk/EWanApp.apk";
        // The asset is copied to the same relative path under external storage.
        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + apkPath;
        // Any earlier copy is deleted so the installer never opens a stale file.
        new File(targetPath).delete();
        if (copyAsset(context, apkPath, targetPath)) {
            startInstall(context, targetPath);

            if (listener != null) {
                listener.onReady();
            }
        } else if (listener != null) {
            listener.onFailed();
        }
    }

    /**
     * Asset中文件复制文件到手机存储中
     */
    public boolean copyAsset(Context context, String assetPath, String outFilePath) {
        boolean copyIsFinish = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetPath);
            File file = new File(outFilePath);
            file.getParentFile().mkdirs();
            file.createNewFile();
            fos = new FileOutputStream(file);
            // 1 MB buffer; the loop writes each chunk until read reports the end of the asset.
            byte[] temp = new byte[1024 * 1024];
            int len = 0;
            while ((len = is.read(temp)) > 0) {
                fos.write(temp, 0, len);
            }
            fos.flush();
            fos.close();
            is.close();
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
            copyIsFinish = false;

        } finally {
            IoUtils.closeQuietly(fos, is);
            System.gc();
        }
        return copyIsFinish;
    }

    private class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            // For a package:com.example URI the scheme-specific part is the bare package name,
            // which is compared with the one read from the APK.
            String pkg = data.getEncodedSchemeSpecificPart();

            // Broadcasts for other packages are ignored and the receiver stays registered until
            // the expected package arrives.
            if (packageInfo != null && pkg.equals(packageInfo.getPackageName()) && listener != null) {
                listener.onInstalled();
                unregisterInstallReceiver(context);
            }
        }
    }

    public interface InstallListener {
        void onReady();

        void onInstalled();

        void onFailed();
    }
}
