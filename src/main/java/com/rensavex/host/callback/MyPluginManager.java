package com.rensavex.host.callback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.RemoteException;

import com.rensavex.common.util.AppUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.SdkVersionInfo;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.bean.PluginUpdateInfo;
import com.rensavex.core.data.SdkVersionRecord;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.host.data.VersionPair;
import com.rensavex.host.sdkmode.HostService;
import com.morgoo.droidplugin.pm.PluginManager;

import java.io.File;

public class MyPluginManager {

    private static final String TAG = Logger.makeTag("MyPluginManager");

    static final int MODE_PLUGIN = 0;
    static final int MODE_HOST = 1;

    private static boolean isPortrait() {
        return SdkCore.getInstance().getHostData().getScreenOrientation() == 2;
    }

    static void saveForceSdkMode(Context context, int forceSdkMode) {
        PrefsStore.getInstance(context).putInteger("force_sdk_mode", forceSdkMode);
    }

    static void launchPlugin() {
        AppUtils.keepNewestFiles(getPluginDirPath(), 2);
    }

    static String getPluginDirPath() {
        return isPortrait() ? DataConstants.Paths.PLUGIN_PORTRAIT_DIR
                : DataConstants.Paths.PLUGIN_LANDSCAPE_DIR;
    }

    private static String getLocalPluginDirPath() {
        return isPortrait() ? DataConstants.Paths.LOCAL_PLUGIN_PORTRAIT_DIR
                : DataConstants.Paths.LOCAL_PLUGIN_LANDSCAPE_DIR;
    }

    static File getLocalPluginTempFile() {
        return new File(getLocalPluginDirPath() + "MYLocalPlugin-.apk");
    }

    static File getLocalPluginFile() {
        return new File(getLocalPluginDirPath() + "MYLocalPlugin.apk");
    }

    private static File getPluginInfoFile() {
        return new File(DataConstants.Paths.PLUGIN_INFO_FILE);
    }

    static boolean hasLocalPlugin() {
        return getPluginInfoFile().exists() || getLocalPluginFile().exists();
    }

    static boolean isVersionValid(Context context, int versionCode) {
        String invalidVersion = PrefsStore.getInstance(context).getString("invalid_version");
        if (!StringUtils.isEmpty(invalidVersion)) {
            String[] invalidVersions = invalidVersion.split(";");
            for (String versionStr : invalidVersions) {
                if (versionStr.equals(String.valueOf(versionCode))) {
                    return false;
                }
            }
        }
        return true;
    }

    static void markInvalidVersion(Context ctx, int versionCode) {
        String versionCodeStr = String.valueOf(versionCode);
        String invalidVersion = PrefsStore.getInstance(ctx).getString("invalid_version");
        if (!StringUtils.isEmpty(invalidVersion)) {
            boolean isExits = false;
            String[] versionArr = invalidVersion.split(";");
            for (String version : versionArr) {
                if (version.equals(versionCodeStr)) {
                    isExits = true;
                    break;
                }
            }
            if (!isExits) {
                PrefsStore.getInstance(ctx).putEncryptedString("invalid_version", invalidVersion + versionCodeStr + ";");
            }
        } else {
            PrefsStore.getInstance(ctx).putEncryptedString("invalid_version", versionCodeStr + ";");
        }
    }

    static void savePluginUpdateInfo(Context ctx, String result) {
        PrefsStore.getInstance(ctx).putEncryptedString("update_plugin_path", result);
    }

    static PluginUpdateInfo loadPluginUpdateInfo(Context ctx) {
        return PluginUpdateInfo.fromSaveStr(PrefsStore.getInstance(ctx).getString("update_plugin_path"));
    }

    static void savePluginInfo(Context context, int mode, int pluginVersionCode) {
        SdkVersionRecord sdkVersionRecord = new SdkVersionRecord(mode, SdkVersionInfo.SDK_VC, SdkVersionInfo.PLUGIN_VC, pluginVersionCode);
        PrefsStore.getInstance(context).putObject("sdk_version_record", sdkVersionRecord);
    }

    static int installPlugin(String path) {
        try {
            deletePlugin();
            int i = PluginManager.getInstance().installPackage(StringUtils.toFile(path), 0);
            if (i == 1) {
                return 1;
            } else {
                SdkCore.getInstance().getInitRecord().setMsg(i + (PluginManager.getInstance().isConnected() ? "" : ":Disconnected"));
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "updatePlugin error: ", e);
            SdkCore.getInstance().getInitRecord().setMsg("-1:" + e.getMessage());
        }
        return 0;
    }

    static void deletePlugin() {
        Logger.d(TAG, "deletePlugin");
        try {
            PluginManager.getInstance().deletePackage("com.rensavex.plugin", 0);
        } catch (RemoteException e) {
            Logger.error(TAG, "deletePlugin: ", e);
        }
    }

    public static void killPluginProcess(Context context) {
        try {
            PluginManager.getInstance().killApplicationProcess("com.rensavex.plugin");
            PluginManager.getInstance().killBackgroundProcesses("com.rensavex.plugin");
            PluginManager.getInstance().forceStopPackage("com.rensavex.plugin");
            Logger.e(TAG, "KillPlugin done...");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    static boolean isPluginInstalled() {
        try {
            PackageInfo packageInfo = PluginManager.getInstance().getPackageInfo("com.rensavex.plugin", 0);
            return packageInfo != null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void incrementInitFailCount(Context context) {
        int count = getInitFailCount(context);
        PrefsStore.getInstance(context).putInteger("plugin_init_fail_count", (count + 1));
    }

    static int getInitFailCount(Context context) {
        return PrefsStore.getInstance(context).getInteger("plugin_init_fail_count", 0);
    }

    static void resetInitFailCount(Context context) {
        PrefsStore.getInstance(context).putInteger("plugin_init_fail_count", 0);
    }

    static void recordInstallFail(Context context, int versionCode) {
        if (versionCode == 0) {
            PrefsStore.getInstance(context).putEncryptedString("plugin_install_fail_count", "");
        } else {
            String strValue = PrefsStore.getInstance(context).getString("plugin_install_fail_count");
            VersionPair pair = new VersionPair(strValue);
            if (pair.versionCode == versionCode) {
                pair.subVersionCode++;
            } else {
                pair.versionCode = versionCode;
                pair.subVersionCode = 1;
            }
            PrefsStore.getInstance(context).putEncryptedString("plugin_install_fail_count", pair.toVersionString());
        }
    }

    static void clearInstallFail(Context context) {
        PrefsStore.getInstance(context).putEncryptedString("plugin_install_fail_count", "");
    }

    static boolean shouldSkipInstall(Context context, int versionCode) {
        String strPair = PrefsStore.getInstance(context).getString("plugin_install_fail_count");
        VersionPair pair = new VersionPair(strPair);
        return versionCode != 0 && versionCode == pair.versionCode
                && pair.subVersionCode >= 2;
    }

    static void stopHostService(Context ctx) {
        Bundle bundleSdk = new Bundle();
        bundleSdk.putString("function", "func_stop_host_service");
        Intent intentHostService = new Intent(ctx, HostService.class);
        intentHostService.putExtras(bundleSdk);
        ctx.startService(intentHostService);
    }
}
