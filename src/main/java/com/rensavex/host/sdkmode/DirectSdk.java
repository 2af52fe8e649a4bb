/*
 * Runs the SDK in direct mode by passing every call to the DirectPluginBridge singleton. Each
 * override calls super first, so the delegate and any listener are already registered in
 * HostCallbackManager before the bridge is asked to act. Listeners stay with the manager and are
 * not passed to the bridge, which receives only the context and the call's data. The only
 * exception is showAgreement, which goes to ApkParser instead of the bridge.
 */
package com.rensavex.host.sdkmode;

import android.content.Context;

import com.rensavex.common.util.ApkParser;
import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.callback.StatusCallback;
import com.rensavex.core.floatwindow.FloatResItem;
import com.rensavex.core.floatwindow.FloatWindowStatus;
import com.rensavex.core.plugin.DirectPluginBridge;
import com.rensavex.host.callback.HostCallbackManager;
import com.rensavex.open.MyExitListener;
import com.rensavex.open.MyInitListener;
import com.rensavex.open.MyLoginListener;
import com.rensavex.open.MyPayListener;

/**
 * Lazily created singleton; the private constructor keeps getInstance the only source of an
 * instance.
 */
public class DirectSdk extends BaseSdk {
    private static DirectSdk instance;

    private DirectSdk() {
    }

    /**
     * Double-checked locking on the class object creates the instance once, even if the first
     * calls come from several threads.
     */
    public static DirectSdk getInstance() {
        if (instance == null) {
            synchronized (DirectSdk.class) {
                if (instance == null) {
                    instance = new DirectSdk();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context, String appId, String signKey, String packetId, boolean debug, int screenOrientation, MyInitListener initListener) {
        super.init(context, appId, signKey, packetId, debug, screenOrientation, initListener);
        // The bridge receives the raw configuration values one by one; nothing is wrapped in
        // HostData here.
        DirectPluginBridge.getInstance().init(context, appId, signKey, packetId, debug, screenOrientation);
    }

    @Override
    public void login(Context context, MyLoginListener loginListener) {
        super.login(context, loginListener);
        DirectPluginBridge.getInstance().login(context);
    }

    @Override
    public void switchAccount(Context context) {
        super.switchAccount(context);
        DirectPluginBridge.getInstance().switchAccount(context);
    }

    @Override
    public void collectData(Context context, int type, String serverID, String roleName, String roleLevel, String extra) {
        super.collectData(context, type, serverID, roleName, roleLevel, extra);
        DirectPluginBridge.getInstance().collectData(context, type, serverID, roleName, roleLevel, extra);
    }

    @Override
    public void go2UserCenter(Context context) {
        super.go2UserCenter(context);
        DirectPluginBridge.getInstance().go2UserCenter(context);
    }

    @Override
    public void pay(Context context, String serverId, String order, int price, String desc, MyPayListener payListener) {
        super.pay(context, serverId, order, price, desc, payListener);
        // payListener has already been stored by super, so the bridge receives only the server,
        // order, price and description.
        DirectPluginBridge.getInstance().pay(context, serverId, order, price, desc);
    }

    @Override
    public void exit(Context context, MyExitListener exitListener) {
        super.exit(context, exitListener);
        DirectPluginBridge.getInstance().exit(context);
    }

    @Override
    public void showAgreement(Context context) {
        super.showAgreement(context);
        // Unlike the other calls, this one does not go through the bridge, and it is handled by
        // ApkParser from the context alone.
        ApkParser.showAgreement(context);
    }

    @Override
    public void destroy(Context context) {
        super.destroy(context);
        DirectPluginBridge.getInstance().destroy(context);
    }

    @Override
    public void reportError(Context context, String content) {
        super.reportError(context, content);
        DirectPluginBridge.getInstance().reportError(context, content);
    }

    @Override
    public void initFloat(Context context, DataCallback<FloatResItem> cb) {
        super.initFloat(context, cb);
        DirectPluginBridge.getInstance().initFloat(context);
    }

    @Override
    public void onFloatClick(Context context) {
        super.onFloatClick(context);
        DirectPluginBridge.getInstance().onFloatClick(context);
    }

    @Override
    public void onFloatItemClick(Context context, int pos) {
        super.onFloatItemClick(context, pos);
        DirectPluginBridge.getInstance().onFloatItemClick(context, pos);
    }

    @Override
    public void queryFloatStatus(Context context, DataCallback<FloatWindowStatus> cb) {
        super.queryFloatStatus(context, cb);
        // Maps a status query to the bridge's isFloatCanShow. The DataCallback was stored by super
        // and is not passed on here.
        DirectPluginBridge.getInstance().isFloatCanShow(context);
    }

    @Override
    public StatusCallback getDelegate() {
        // Registers the shared HostCallbackManager with the bridge and returns the StatusCallback
        // the bridge gives back. Because bindDelegate calls this on every entry, the registration
        // is repeated on each SDK call.
        return DirectPluginBridge.getInstance().registerCallback(HostCallbackManager.getInstance());
    }

}
