/*
 * Checks the server for a newer plugin APK, downloads it in the background and records it through
 * SdkCore. checkUpdateAsync runs the request on a new thread. A non-empty download URL leads to
 * downloadIfNeeded, which checks the URL, the version code, the remote file size and
 * SdkCore.checkPluginVersion before downloadPlugin hands a DownloadConfig to DownloadManager. On
 * completion the APK's package name is checked, and the file is either saved as update info or
 * deleted. A readable file at PLUGIN_INFO_FILE overrides both version codes sent in the request.
 */
package com.rensavex.core.account;

import android.content.Context;

import com.rensavex.common.download.DownloadConfig;
import com.rensavex.common.download.DownloadInfo;
import com.rensavex.common.download.DownloadListener;
import com.rensavex.common.download.DownloadManager;
import com.rensavex.common.http.HttpUtil;
import com.rensavex.common.util.ApkParser;
import com.rensavex.common.util.FileUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.api.ApiRequests;
import com.rensavex.core.bean.PluginUpdateData;
import com.rensavex.core.bean.PluginUpdateInfo;
import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.helper.SdkHelper;

import java.io.File;
import java.util.List;

/**
 * 插件检查更新的管理类
 */
public class PluginUpdateManager {
    private static final String TAG = Logger.makeTag("PluginUpdateManager");

    private static volatile PluginUpdateManager instance = null;

    /**
     * Double-checked locking. The volatile field makes sure other threads see a fully built
     * instance.
     */
    public static PluginUpdateManager getInstance() {
        if (instance == null) {
            synchronized (PluginUpdateManager.class) {
                if (instance == null) {
                    instance = new PluginUpdateManager();
                }
            }
        }
        return instance;
    }

    public static void checkUpdateAsync(final Context ctx) {
        // The caller gets no result. Outcomes show up only in logs and in the update info saved
        // through SdkCore.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestPluginUpdate(ctx);
            }
        }).start();
    }

    private static void requestPluginUpdate(final Context ctx) {
        // Defaults are the build's version code and a fixed plugin version. A test config replaces
        // both, and a field whose line is missing from the file becomes 0.
        int sdkVersion = DataConstants.VersionInfo.VERSION_CODE;
        int pluginVersion = 213;
        final PluginTestConfig testConfig = loadTestConfig(ctx);
        if (testConfig != null) {
            sdkVersion = testConfig.getSdkVersionCode();
            pluginVersion = testConfig.getPluginVersionCode();

            Logger.info(TAG, "checkPluginUpdate: 测试模式: %s", testConfig);
        }

        ApiRequests.checkPluginUpdate(ctx, sdkVersion, pluginVersion, new ApiCallback<PluginUpdateData>() {

            @Override
            public void onSuccess(PluginUpdateData pluginUpdateData) {
                // An empty download URL means there is no update to fetch.
                if (!StringUtils.isEmpty(pluginUpdateData.getDownloadUrl())) {
                    downloadIfNeeded(ctx, pluginUpdateData);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.e(TAG, "onError: code=%d, msg=%s", errorCode, errorMsg);
            }
        });
    }

    private static void downloadIfNeeded(final Context ctx, PluginUpdateData pluginUpdateData) {
        final int versionCode = pluginUpdateData.getVersionCode();
        final String url = pluginUpdateData.getDownloadUrl();
        // The content-length probe runs before the URL emptiness check. Files under 1 MiB
        // (1*1024*1024 = 1048576 bytes) or a non-positive version code stop here.
        final long fileSize = HttpUtil.getContentLength(url);
        if (StringUtils.isEmpty(url) || versionCode <= 0 || fileSize < 1 * 1024 * 1024)
            return;

        // SdkCore decides asynchronously whether versionCode is acceptable, and only true starts
        // the download.
        SdkCore.getInstance().checkPluginVersion(versionCode, new DataCallback<Boolean>() {
            @Override
            public void onLoaded(Boolean valid) {
                if (valid) {
                    downloadPlugin(ctx, url, versionCode);
                }
            }
        });
    }

    private static void downloadPlugin(final Context ctx, String url, final int versionCode) {
        // The target directory depends on the current orientation, so portrait and landscape
        // downloads land in separate folders.
        File directoryFile = new File(getPluginDir(ctx));
        DownloadConfig config = new DownloadConfig(url, directoryFile, new DownloadListener() {
            @Override
            public void onDownloading(DownloadInfo downloadInfo) {
                // ignore
            }

            @Override
            public void onComplete(DownloadInfo downloadInfo) {
                // Rebuilds the saved file's path from the download's directory and file name,
                // joined with the platform separator.
                File apkFile = new File(downloadInfo.getDirectoryPath() + File.separator + downloadInfo.getFileName());
                onDownloadComplete(ctx, versionCode, apkFile);
            }

            @Override
            public void onCancel(DownloadInfo downloadInfo, String message) {
                // ignore
            }

            @Override
            public void onInterrupt(DownloadInfo downloadInfo, String message) {
                // ignore
            }
        });
        DownloadManager.getInstance().start(config);
    }

    private static void onDownloadComplete(Context ctx, int versionCode, File apkFile) {
        Logger.d(TAG, "onDownloadComplete: apk: %s, size: %d", apkFile.getAbsolutePath(), apkFile.length());
        // Only an APK that passes the package check is recorded. Any other file is deleted so it
        // is not picked up later.
        boolean valid = isPluginValid(ctx, apkFile);
        if (valid) {
            PluginUpdateInfo info = new PluginUpdateInfo(versionCode, apkFile.getAbsolutePath());
            SdkCore.getInstance().savePluginUpdateInfo(ctx, info.toSaveStr());
        } else {
            apkFile.delete();
            Logger.e(TAG, "onDownloadComplete: 插件不合法,删除");
        }
    }

    private static boolean isPluginValid(Context ctx, File apkFile) {
        if (apkFile == null || !apkFile.exists())
            return false;

        ApkParser.ApkInfo pluginApkInfo = ApkParser.getApkInfo(ctx, apkFile.getAbsolutePath());
        // Valid only if the file exists, ApkParser can read it and its package name equals
        // "com.rensavex.plugin".
        return pluginApkInfo != null && "com.rensavex.plugin".equals(pluginApkInfo.packageName);
    }

    private static String getPluginDir(Context ctx) {
        boolean isPortrait = SdkHelper.isPortraitMode(ctx);
        return isPortrait ? DataConstants.Paths.PLUGIN_PORTRAIT_DIR :
                DataConstants.Paths.PLUGIN_LANDSCAPE_DIR;
    }

    // 测试模式相关
    private static final class PluginTestConfig {
        /**
         * Both codes default to 0 when the config file has no matching line.
         */
        private int sdkVersionCode;
        private int pluginVersionCode;

        private int getSdkVersionCode() {
            return sdkVersionCode;
        }

        private void setSdkVersionCode(int sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
        }

        private int getPluginVersionCode() {
            return pluginVersionCode;
        }

        private void setPluginVersionCode(int pluginVersionCode) {
            this.pluginVersionCode = pluginVersionCode;
        }

        @Override
        public String toString() {
            return "PluginTestConfig{" +
                    "SDK_VERSION_CODE=" + sdkVersionCode +
                    ", PLUGIN_VERSION_CODE=" + pluginVersionCode +
                    '}';
        }
    }

    /**
     * Each line that starts with "sdk" or "plugin" is split on ':' and the second part is parsed
     * as an int, so "sdk:300" sets sdkVersionCode to 300. Other lines are ignored. The prefix is
     * tested before trimming, so " sdk:300" is skipped. "sdk: 300" makes parseInt throw
     * NumberFormatException on the update thread.
     */
    private static PluginTestConfig loadTestConfig(Context ctx) {
        File configFile = new File(DataConstants.Paths.PLUGIN_INFO_FILE);
        if (!configFile.exists() || !configFile.isFile() || !configFile.canRead())
            return null;

        List<String> lines = FileUtils.readLines(configFile.getAbsolutePath(), "UTF-8");
        if (lines == null || lines.isEmpty())
            return null;

        PluginTestConfig testConfig = new PluginTestConfig();
        for (String s : lines) {
            if (s.startsWith("sdk")) {
                String[] parts = s.trim().split(":");
                int sdkVersionCode = Integer.parseInt(parts[1]);
                testConfig.setSdkVersionCode(sdkVersionCode);
            } else if (s.startsWith("plugin")) {
                String[] parts = s.trim().split(":");
                int pluginVersionCode = Integer.parseInt(parts[1]);
                testConfig.setPluginVersionCode(pluginVersionCode);
            }
        }
        return testConfig;
    }
}
