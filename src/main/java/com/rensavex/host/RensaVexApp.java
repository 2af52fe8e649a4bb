/*
 * Application entry point that hooks the plugin helper into the process lifecycle, sets the plugin
 * manager's stub authority, and then starts the SDK and host layers in a fixed order.
 */
package com.rensavex.host;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.rensavex.common.util.ApkParser;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.SdkVersionInfo;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.host.callback.HostManager;
import com.morgoo.droidplugin.PluginHelper;
import com.morgoo.droidplugin.pm.PluginManager;

/**
 * app入口
 */
public class RensaVexApp extends Application {

    private static final String TAG = Logger.makeTag("RensaVexApp");

    private static final String STUB_SUFFIX = ".droidplugin_stub";

    @Override
    protected void attachBaseContext(Context base) {
        // The plugin helper receives the raw base context before the superclass attaches it.
        PluginHelper.getInstance().applicationAttachBaseContext(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate RensaVexSDK Versions: " + SdkVersionInfo.SDK_VN + ", resVersion: " + ResUtil.getString(this, "my_sdk_res_version") + ", ProcessName: " + ApkParser.getProcessName(this));

        Logger.init(this);
        // Runs before the plugin helper's onCreate hook, so the authority is already assigned when
        // that hook runs.
        configureStubAuthority();
        // When hotfix is off, only an error is logged; SDK and host init still run afterwards.
        if (SdkHelper.isHotfixEnabled(this)) {
            PluginHelper.getInstance().applicationOnCreate(getBaseContext());
        } else {
            Logger.e(TAG, "MyHotfix disabled");
        }
        SdkHelper.init(this);
        HostManager.getInstance().init(this);
    }

    private void configureStubAuthority() {
        try {
            // Authority is package name plus suffix, e.g. "com.rensavex.host.droidplugin_stub";
            // any exception is printed and startup continues.
            PluginManager.STUB_AUTHORITY_NAME = getPackageName() + STUB_SUFFIX;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
