package com.rensavex.core.plugin;

import android.content.Context;

import com.rensavex.common.util.ApkParser;
import com.rensavex.common.util.DeviceInfo;
import com.rensavex.common.util.Logger;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.bean.SdkInfo;
import com.rensavex.core.callback.ParamsCallback;
import com.rensavex.core.callback.StatusCallback;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.data.DataManager;

/**
 * 普通（直接）模式下插件服务的替代：在宿主进程内把每个调用直接转给核心 SdkCore
 * 插件模式下同样的调用由 MyPluginService 接收
 */
public class DirectPluginBridge {
    private static final String TAG = Logger.makeTag("DirectPluginBridge");
    private static DirectPluginBridge instance;

    private DirectPluginBridge() {
    }

    public static DirectPluginBridge getInstance() {
        if (instance == null) {
            synchronized (DirectPluginBridge.class) {
                if (instance == null) {
                    instance = new DirectPluginBridge();
                }
            }
        }
        return instance;
    }

    /**
     * 注册宿主回调，返回供宿主通知核心的回调；可重复调用
     */
    public StatusCallback registerCallback(ParamsCallback callback) {
        SdkCore.getInstance().setHostCallback(callback);
        return SdkCore.getInstance();
    }

    public void init(Context ctx, String appId, String signKey, String packetId, boolean debug, int screenOrientation) {
        Logger.d(TAG, "init() called with: ctx = [" + ctx + "], appId = [" + appId + "], packetId = [" + packetId + "]");
        // 与插件模式 func_init 携带的宿主信息相同
        saveVersionInfo(ctx, DeviceInfo.getVersionCode(ctx), DeviceInfo.getVersionName(ctx),
                DataConstants.VersionInfo.VERSION_CODE, DataConstants.VersionInfo.VERSION_NAME,
                DataConstants.VersionInfo.VERSION_SUB_CODE, ctx.getPackageName(), ApkParser.getAppName(ctx));
        SdkCore.getInstance().init(ctx, appId, signKey, packetId, debug, screenOrientation);
    }

    /**
     * 保存宿主及游戏的版本信息（请求参数中使用）
     */
    static void saveVersionInfo(Context ctx, int appVersionCode, String appVersionName, int hostVersionCode,
            String hostVersionName, int hostSubVersionCode, String hostPackageName, String hostAppName) {
        SdkInfo info = new SdkInfo();
        info.setAppVersionCode(appVersionCode);
        info.setAppVersionName(appVersionName);
        info.setHostVersionCode(hostVersionCode);
        info.setHostVersionName(hostVersionName);
        info.setHostSubVersionCode(hostSubVersionCode);
        info.setHostPackageName(hostPackageName);
        info.setHostApplicationName(hostAppName);
        DataManager.getInstance().getGlobalData(ctx).setVersionInfo(info);
    }

    public void login(Context ctx) {
        SdkCore.getInstance().login(ctx);
    }

    public void switchAccount(Context ctx) {
        SdkCore.getInstance().switchAccount(ctx);
    }

    public void collectData(Context ctx, int type, String serverID, String roleName, String roleLevel, String extra) {
        SdkCore.getInstance().collectData(ctx, type, serverID, roleName, roleLevel, extra);
    }

    public void go2UserCenter(Context ctx) {
        SdkCore.getInstance().go2UserCenter(ctx);
    }

    public void pay(Context ctx, String serverId, String order, int price, String desc) {
        SdkCore.getInstance().pay(ctx, serverId, order, price, desc);
    }

    public void exit(Context ctx) {
        SdkCore.getInstance().exit(ctx);
    }

    public void destroy(Context ctx) {
        SdkCore.getInstance().destroy(ctx);
    }

    public void reportError(Context ctx, String content) {
        SdkCore.getInstance().reportErrorLogs(ctx, content);
    }

    public void initFloat(Context ctx) {
        SdkCore.getInstance().initFloat(ctx);
    }

    public void onFloatClick(Context ctx) {
        SdkCore.getInstance().onFloatClick(ctx);
    }

    public void onFloatItemClick(Context ctx, int pos) {
        SdkCore.getInstance().onFloatItemClick(ctx, pos);
    }

    public void isFloatCanShow(Context ctx) {
        SdkCore.getInstance().isFloatCanShow(ctx);
    }
}
