/*
 * Receives start commands that carry a "function" name and generic extras. It either stops itself
 * or passes the function name and every value slot to HostCallbackManager. It offers no binding
 * and returns START_NOT_STICKY, so each request is handled once per start.
 */
package com.rensavex.host.sdkmode;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import com.rensavex.common.util.Logger;
import com.rensavex.core.service.BaseService;
import com.rensavex.host.callback.HostCallbackManager;

public class HostService extends BaseService {
    private static final String TAG = Logger.makeTag("HostService");

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Binding is not supported; callers reach this service only through startService with an
     * intent.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleFunction(intent);
        // Not sticky: if the process is killed, the system does not restart the service just to
        // hand it a null intent.
        return Service.START_NOT_STICKY;
    }

    private void handleFunction(Intent intent) {
        // A null intent carries no function name, so the service stops instead of forwarding
        // anything.
        if (intent == null) {
            Logger.e(TAG, "handleFunction: No Func ... StopSelf");
            stopSelf();
            return;
        }
        Bundle extras = intent.getExtras();
        String function = extras.getString("function");
        Logger.d(TAG, "handleFunction: %s", function);
        if ("func_stop_host_service".equals(function)) {
            stopSelf();
        } else {
            // Every slot is read whatever the function is; keys that were not sent yield Bundle
            // defaults (false, 0 or null), and the receiver decides which slots matter.
            boolean boolValue = extras.getBoolean("value_boolean");
            int vaInt1 = extras.getInt("value_int");
            int vaInt2 = extras.getInt("value_int2");
            String vaString1 = extras.getString("value_string");
            String vaString2 = extras.getString("value_string2");
            String vaString3 = extras.getString("value_string3");
            Parcelable vaParcelable1 = extras.getParcelable("value_parcelable");
            Parcelable vaParcelable2 = extras.getParcelable("value_parcelable2");
            HostCallbackManager.getInstance().onFunctionResult(function, boolValue, vaInt1, vaInt2, vaString1,
                    vaString2, vaString3, vaParcelable1, vaParcelable2);
        }
    }
}
