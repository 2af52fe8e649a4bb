package com.rensavex.core.plugin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import com.rensavex.common.util.Logger;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.callback.ParamsCallback;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.service.BaseService;

/**
 * 插件服务（插件模式，运行在插件 com.rensavex.plugin 中）
 * 接收宿主 PluginSdk 发来的调用（extras 中的 function），转给核心 SdkCore，与 DirectPluginBridge 相同；
 * 核心的结果通过 HostSender 以 Intent 发回宿主的 HostService
 */
public class MyPluginService extends BaseService {
    private static final String TAG = Logger.makeTag("MyPluginService");

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleFunction(intent);
        return Service.START_NOT_STICKY;
    }

    private void handleFunction(Intent intent) {
        if (intent == null) {
            Logger.e(TAG, "handleFunction: No Func");
            return;
        }
        Context ctx = this;
        Bundle extras = intent.getExtras();
        String function = extras.getString("function");
        Logger.d(TAG, "handleFunction: %s", function);
        SdkCore core = SdkCore.getInstance();
        if ("func_init".equals(function)) {
            String hostPackageName = extras.getString("HostPackageName");
            core.setHostCallback(new HostSender(getApplicationContext(), hostPackageName));
            // 插件模式（会清空缓存，所以先于保存版本信息）
            DataManager.getInstance().setPluginMode(ctx, true);
            DirectPluginBridge.saveVersionInfo(ctx, extras.getInt("AppVersionCode"), extras.getString("AppVersionName"),
                    extras.getInt("HostVersionCode"), extras.getString("HostVersionName"), extras.getInt("HostSubVersionCode"),
                    hostPackageName, extras.getString("HostAppName"));
            core.init(ctx, extras.getString("AppId"), extras.getString("SignKey"), extras.getString("PacketId"),
                    extras.getBoolean("DebugMode"), extras.getInt("Orientation"));
        } else if ("func_login".equals(function)) {
            core.login(ctx);
        } else if ("func_switch_account".equals(function)) {
            core.switchAccount(ctx);
        } else if ("func_collect".equals(function)) {
            core.collectData(ctx, extras.getInt("collect_type"), extras.getString("collect_server_id"),
                    extras.getString("collect_role_name"), extras.getString("collect_role_level"), extras.getString("collect_extra"));
        } else if ("func_go_to_user_center".equals(function)) {
            core.go2UserCenter(ctx);
        } else if ("func_pay".equals(function)) {
            core.pay(ctx, extras.getString("pay_server_id"), extras.getString("pay_order"),
                    extras.getInt("pay_price"), extras.getString("pay_desc"));
        } else if ("func_exit".equals(function)) {
            core.exit(ctx);
        } else if ("func_report_error".equals(function)) {
            core.reportErrorLogs(ctx, extras.getString("value_string"));
        } else if ("func_init_float".equals(function)) {
            core.initFloat(ctx);
        } else if ("func_on_float_click".equals(function)) {
            core.onFloatClick(ctx);
        } else if ("func_on_float_item_click".equals(function)) {
            core.onFloatItemClick(ctx, extras.getInt("value_int"));
        } else if ("func_is_float_can_show".equals(function)) {
            core.isFloatCanShow(ctx);
        } else if ("func_handle_function".equals(function)) {
            core.onResult(extras.getString("result_function"), extras.getInt("value_int"),
                    extras.getBoolean("value_boolean"), extras.getString("value_string"));
        }
    }

    /**
     * 插件侧的宿主回调：把核心的每个结果以显式 Intent 发给宿主的 HostService
     */
    private static class HostSender implements ParamsCallback {
        private final Context context;
        private final String hostPackageName;

        HostSender(Context context, String hostPackageName) {
            this.context = context;
            this.hostPackageName = hostPackageName;
        }

        @Override
        public void onResult(String name, boolean flag, int code, int type, String msg, String extra, String realName, Object data, Object credits) {
            Bundle extras = new Bundle();
            extras.putString("function", name);
            extras.putBoolean("value_boolean", flag);
            extras.putInt("value_int", code);
            extras.putInt("value_int2", type);
            extras.putString("value_string", msg);
            extras.putString("value_string2", extra);
            extras.putString("value_string3", realName);
            if (data instanceof Parcelable) {
                extras.putParcelable("value_parcelable", (Parcelable) data);
            }
            if (credits instanceof Parcelable) {
                extras.putParcelable("value_parcelable2", (Parcelable) credits);
            }
            Intent intent = new Intent();
            intent.setClassName(hostPackageName, DataConstants.PluginConfig.HOST_SERVICE_CLASS);
            intent.putExtras(extras);
            context.startService(intent);
        }
    }
}
