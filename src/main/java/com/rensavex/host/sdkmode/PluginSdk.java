/*
 * Runs the SDK in a mode where each public call first goes to BaseSdk and is then forwarded to a
 * service in the separate com.rensavex.plugin package. The forwarded message is a Bundle naming a
 * "function" plus its arguments. One lazily created instance serves the whole process. The
 * instance is also its own StatusCallback: getDelegate hands it out, and onResult sends each
 * result back to the plugin service as func_handle_function. showAgreement and destroy are handled
 * on the host side without calling startPluginService.
 */
package com.rensavex.host.sdkmode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensavex.common.util.ApkParser;
import com.rensavex.common.util.DeviceInfo;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.SdkVersionInfo;
import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.callback.StatusCallback;
import com.rensavex.core.floatwindow.FloatResItem;
import com.rensavex.core.floatwindow.FloatWindowStatus;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.host.callback.MyPluginManager;
import com.rensavex.open.MyExitListener;
import com.rensavex.open.MyInitListener;
import com.rensavex.open.MyLoginListener;
import com.rensavex.open.MyPayListener;

public class PluginSdk extends BaseSdk implements StatusCallback {
    private static final String TAG = Logger.makeTag("PluginMode");
    /**
     * Created on the first getInstance call and kept for the process lifetime; the constructor is
     * private, so getInstance is the only way to obtain one.
     */
    private static PluginSdk instance;

    private PluginSdk() {
    }

    /**
     * Checks the field once without locking and again inside the class lock, so concurrent first
     * callers create at most one instance.
     */
    public static PluginSdk getInstance() {
        if (instance == null) {
            synchronized (PluginSdk.class) {
                if (instance == null) {
                    instance = new PluginSdk();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context, String appId, String signKey, String packetId, boolean debug, int screenOrientation, MyInitListener initListener) {
        super.init(context, appId, signKey, packetId, debug, screenOrientation, initListener);
        // Sends the host's identity and the caller's configuration in one message, so the receiver
        // gets app and host versions, package name and app name together; these key names form the
        // contract with the receiving service.
        Bundle extras = new Bundle();
        extras.putString("function", "func_init");
        extras.putInt("AppVersionCode", DeviceInfo.getVersionCode(context));
        extras.putString("AppVersionName", DeviceInfo.getVersionName(context));
        extras.putInt("HostVersionCode", SdkVersionInfo.SDK_VC);
        extras.putString("HostVersionName", SdkVersionInfo.SDK_VN);
        extras.putInt("HostSubVersionCode", SdkVersionInfo.PLUGIN_VC);
        extras.putString("HostPackageName", context.getPackageName());
        extras.putString("HostAppName", ApkParser.getAppName(context));
        extras.putString("AppId", appId);
        extras.putString("SignKey", signKey);
        extras.putString("PacketId", packetId);
        extras.putBoolean("DebugMode", debug);
        extras.putInt("Orientation", screenOrientation);
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(context, intent);
    }

    @Override
    public void login(Context context, MyLoginListener loginListener) {
        super.login(context, loginListener);
        Bundle extras = new Bundle();
        extras.putString("function", "func_login");
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(context, intent);
    }

    @Override
    public void switchAccount(Context context) {
        super.switchAccount(context);
        Bundle extras = new Bundle();
        extras.putString("function", "func_switch_account");
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(context, intent);
    }

    @Override
    public void collectData(Context context, int type, String serverID, String roleName, String roleLevel, String extra) {
        super.collectData(context, type, serverID, roleName, roleLevel, extra);
        // Each argument travels under its own collect_ key; null strings are stored as null
        // entries in the Bundle.
        Bundle extras = new Bundle();
        extras.putString("function", "func_collect");
        extras.putInt("collect_type", type);
        extras.putString("collect_server_id", serverID);
        extras.putString("collect_role_name", roleName);
        extras.putString("collect_role_level", roleLevel);
        extras.putString("collect_extra", extra);
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(context, intent);
    }

    @Override
    public void go2UserCenter(Context context) {
        super.go2UserCenter(context);
        Bundle extras = new Bundle();
        extras.putString("function", "func_go_to_user_center");
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(context, intent);
    }

    @Override
    public void pay(Context context, String serverId, String order, int price, String desc, MyPayListener payListener) {
        super.pay(context, serverId, order, price, desc, payListener);
        // The price goes as an int under pay_price, next to the server id, order and description;
        // the listener itself is only passed to super.pay, not into the Bundle.
        Bundle extras = new Bundle();
        extras.putString("function", "func_pay");
        extras.putInt("pay_price", price);
        extras.putString("pay_server_id", serverId);
        extras.putString("pay_order", order);
        extras.putString("pay_desc", desc);
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(context, intent);
    }

    @Override
    public void exit(Context context, MyExitListener exitListener) {
        super.exit(context, exitListener);
        Bundle extras = new Bundle();
        extras.putString("function", "func_exit");
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(context, intent);
    }

    @Override
    public void showAgreement(Context context) {
        super.showAgreement(context);
        // Shown locally through ApkParser rather than by sending a function to the plugin service.
        ApkParser.showAgreement(context);
    }

    /**
     * No function message is sent to the plugin service here, unlike every other override.
     */
    @Override
    public void destroy(Context context) {
        // 不经过父类，直接交给插件辅助类处理
        MyPluginManager.killPluginProcess(context);
    }

    @Override
    public void reportError(Context context, String content) {
        super.reportError(context, content);
        Bundle extras = new Bundle();
        extras.putString("function", "func_report_error");
        // The error text uses the generic value_string slot, the same key onResult uses for its
        // string value.
        extras.putString("value_string", content);
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(context, intent);
    }

    @Override
    public void initFloat(Context context, DataCallback<FloatResItem> cb) {
        super.initFloat(context, cb);
        Bundle extras = new Bundle();
        extras.putString("function", "func_init_float");
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(context, intent);
    }

    @Override
    public void onFloatClick(Context context) {
        super.onFloatClick(context);
        Bundle extras = new Bundle();
        extras.putString("function", "func_on_float_click");
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(context, intent);
    }

    @Override
    public void onFloatItemClick(Context context, int pos) {
        super.onFloatItemClick(context, pos);
        Bundle extras = new Bundle();
        extras.putString("function", "func_on_float_item_click");
        // The clicked position uses the generic value_int slot.
        extras.putInt("value_int", pos);
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(context, intent);
    }

    @Override
    public void queryFloatStatus(Context context, DataCallback<FloatWindowStatus> cb) {
        super.queryFloatStatus(context, cb);
        Bundle extras = new Bundle();
        // The function name sent is func_is_float_can_show, not one derived from the method name;
        // the callback is only passed to super.
        extras.putString("function", "func_is_float_can_show");
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(context, intent);
    }

    @Override
    public StatusCallback getDelegate() {
        // Returning itself makes onResult the status receiver for this mode.
        return this;
    }

    /**
     * Sets the action and restricts resolution to the com.rensavex.plugin package, so the intent
     * can start only a service in that package. Every forwarded call goes through here, and the
     * caller's Intent is changed in place.
     */
    private void startPluginService(Context context, Intent intent) {
        intent.setAction("com.rensavex.core.plugin.MyPluginService");
        intent.setPackage("com.rensavex.plugin");
        context.startService(intent);
    }

    /**
     * Wraps a finished function's outcome as func_handle_function and carries the original name
     * under result_function, so the receiver can tell which call it answers. No Context is passed
     * in, so it uses SdkHelper.getContext() and depends on that holding a context when a result
     * arrives.
     */
    @Override
    public void onResult(String func, int intValue, boolean bValue, String strValue) {
        Bundle extras = new Bundle();
        extras.putString("function", "func_handle_function");
        extras.putString("result_function", func);
        extras.putInt("value_int", intValue);
        extras.putBoolean("value_boolean", bValue);
        extras.putString("value_string", strValue);
        Intent intent = new Intent();
        intent.putExtras(extras);
        startPluginService(SdkHelper.getContext(), intent);
    }
}
