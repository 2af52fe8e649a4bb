/*
 * Defines the public SDK entry points that every mode shares. Each method first calls
 * bindDelegate, which asks the subclass for its StatusCallback and installs it as the result
 * callback in the HostCallbackManager singleton. Methods that take a listener or data callback
 * then store it in that manager, replacing any earlier one. Subclasses override each method, call
 * super first and then forward the call to their own backend.
 */
package com.rensavex.host.sdkmode;

import android.content.Context;

import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.callback.StatusCallback;
import com.rensavex.core.floatwindow.FloatResItem;
import com.rensavex.core.floatwindow.FloatWindowStatus;
import com.rensavex.host.callback.HostCallbackManager;
import com.rensavex.open.MyExitListener;
import com.rensavex.open.MyInitListener;
import com.rensavex.open.MyLoginListener;
import com.rensavex.open.MyPayListener;

public abstract class BaseSdk {

    /**
     * Only initListener is used here; the other arguments are left for the subclass to forward.
     */
    public void init(Context context, String appId, String signKey, String packetId, boolean debug, int screenOrientation, MyInitListener initListener) {
        bindDelegate();
        HostCallbackManager.getInstance().setInitListener(initListener);
    }

    public void login(Context context, MyLoginListener loginListener) {
        bindDelegate();
        HostCallbackManager.getInstance().setLoginListener(loginListener);
    }

    public void switchAccount(Context context) {
        bindDelegate();
    }

    /**
     * Takes no listener, so only the delegate is rebound before the subclass acts.
     */
    public void collectData(final Context context, final int type, final String serverID, final String roleName, final String roleLevel, final String extra) {
        bindDelegate();
    }

    public void go2UserCenter(final Context context) {
        bindDelegate();
    }

    public void pay(final Context context, final String serverId, final String order, final int price, final String desc, MyPayListener payListener) {
        bindDelegate();
        HostCallbackManager.getInstance().setPayListener(payListener);
    }

    public void exit(Context context, MyExitListener exitListener) {
        bindDelegate();
        HostCallbackManager.getInstance().setExitListener(exitListener);
    }

    public void showAgreement(Context context) {
        bindDelegate();
    }

    public void destroy(Context context) {
        bindDelegate();
    }

    public void reportError(Context context, String s) {
        bindDelegate();
    }

    public void initFloat(Context context, DataCallback<FloatResItem> cb) {
        bindDelegate();
        HostCallbackManager.getInstance().setFloatResCallback(cb);
    }

    public void onFloatClick(Context context) {
        bindDelegate();
    }

    public void onFloatItemClick(Context context, int pos) {
        bindDelegate();
    }

    public void queryFloatStatus(Context context, DataCallback<FloatWindowStatus> cb) {
        bindDelegate();
        HostCallbackManager.getInstance().setFloatStatusCallback(cb);
    }

    /**
     * Runs on every entry call, so getDelegate is evaluated each time and the manager's result
     * callback is replaced on every call.
     */
    private void bindDelegate() {
        HostCallbackManager.getInstance().setResultCallback(getDelegate());
    }

    /**
     * Supplies the callback that HostCallbackManager routes results through; it is called once per
     * public SDK call.
     */
    public abstract StatusCallback getDelegate();
}
