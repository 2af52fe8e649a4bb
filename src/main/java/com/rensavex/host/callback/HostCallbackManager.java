package com.rensavex.host.callback;

import android.os.Parcelable;

import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.callback.ParamsCallback;
import com.rensavex.core.callback.StatusCallback;
import com.rensavex.core.floatwindow.FloatResItem;
import com.rensavex.core.floatwindow.FloatWindowStatus;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.open.MyExitListener;
import com.rensavex.open.MyInitListener;
import com.rensavex.open.MyLoginListener;
import com.rensavex.open.MyPayListener;
import com.rensavex.open.MyUserInfo;

public class HostCallbackManager implements ParamsCallback {
    private static final String TAG = Logger.makeTag("HostCallbackManager");
    private static HostCallbackManager instance;

    private StatusCallback resultCallback;

    private MyInitListener initListener;
    private MyLoginListener loginListener;
    private MyPayListener payListener;
    private MyExitListener exitListener;
    private DataCallback<FloatResItem> floatResCallback;
    private DataCallback<FloatWindowStatus> floatStatusCallback;

    private HostCallbackManager() {
    }

    public static HostCallbackManager getInstance() {
        if (instance == null) {
            synchronized (HostCallbackManager.class) {
                if (instance == null) {
                    instance = new HostCallbackManager();
                }
            }
        }
        return instance;
    }

    public void setResultCallback(StatusCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setInitListener(MyInitListener initListener) {
        this.initListener = initListener;
    }

    public void setLoginListener(MyLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setPayListener(MyPayListener payListener) {
        this.payListener = payListener;
    }

    public void setExitListener(MyExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public void setFloatResCallback(DataCallback<FloatResItem> callback) {
        this.floatResCallback = callback;
    }

    public void setFloatStatusCallback(DataCallback<FloatWindowStatus> callback) {
        this.floatStatusCallback = callback;
    }

    void dispatchResult(String function, int intValue, boolean boolValue, String strValue) {
        Logger.d(TAG, "passResult() called with: func = [" + function + "], intValue = [" + intValue + "], bValue = [" + boolValue + "], strValue = [" + strValue + "]");
        if (resultCallback == null) {
            Logger.e(TAG, "passResult: mResultCallback = null");
        } else {
            resultCallback.onResult(function, intValue, boolValue, strValue);
        }
    }

    /**
     * 插件模式：HostService 收到插件发回的结果，参数同 onResult
     */
    public void onFunctionResult(String function, boolean success, int code, int code2, String result, String result2, String result3, Parcelable obj, Parcelable obj2) {
        onResult(function, success, code, code2, result, result2, result3, obj, obj2);
    }

    @Override
    public void onResult(String function, boolean success, int code, int code2, String result, String result2, String result3, Object obj, Object obj2) {
        Logger.d(TAG, "onResult() called with: func = [" + function + "]");
        if (StringUtils.isEmpty(function)) {
            return;
        }
        if ("func_check_plugin_version".equals(function)) {
            // 检查插件版本是否未被标记为无效
            boolean versionValid = MyPluginManager.isVersionValid(SdkHelper.getContext(), code);
            dispatchResult("func_check_plugin_version", 0, versionValid, null);
        } else if ("func_save_plugin_update_info".equals(function)) {
            MyPluginManager.savePluginUpdateInfo(SdkHelper.getContext(), result);
        } else if ("func_save_plugin_info".equals(function)) {
            MyPluginManager.savePluginInfo(SdkHelper.getContext(), success ? 1 : 0, code);
            MyPluginManager.saveForceSdkMode(SdkHelper.getContext(), code2);
        } else if ("func_force_exit".equals(function)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MyPluginManager.stopHostService(SdkHelper.getContext());
                    SdkCore.getInstance().forceExit(SdkHelper.getContext());
                }
            }).start();
        } else if ("func_update_main_float".equals(function)) {
            SdkCore.getInstance().updateFloatWindow((FloatWindowStatus) obj);
        } else if ("func_update_float_item".equals(function)) {
            SdkCore.getInstance().updateFloatWindow((FloatWindowStatus) obj);
        } else if ("func_init".equals(function)) {
            if (initListener != null) {
                if (success) {
                    initListener.onSuccess();
                } else {
                    initListener.onFail(result);
                }
            }
        } else if ("func_login".equals(function)) {
            if (code == 1) {
                if (loginListener != null) {
                    loginListener.onSuccess(MyUserInfo.fromContent(result));
                }
            } else if (code == 3) {
                if (loginListener != null) {
                    loginListener.onFail(result);
                }
            } else if (code == 4) {
                if (loginListener != null) {
                    loginListener.onLogout();
                } else {
                    dispatchResult("func_switch_account_result", 0, true, null);
                }
            } else {
                if (loginListener != null) {
                    loginListener.onCancel();
                }
            }
        } else if ("func_pay".equals(function)) {
            if (payListener != null) {
                if (code == 1) {
                    payListener.onSuccess();
                } else if (code == 3) {
                    payListener.onFail();
                } else {
                    payListener.onCancel();
                }
            }
        } else if ("func_exit".equals(function)) {
            if (exitListener != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    if (code == 1) {
                        exitListener.exitBySDK();
                    } else {
                        exitListener.exitByCp();
                    }
                    }
                }).start();
                MyPluginManager.stopHostService(SdkHelper.getContext());
            }
        } else if ("func_init_float".equals(function)) {
            if (floatResCallback != null) {
                floatResCallback.onLoaded((FloatResItem) obj);
            }
        } else if ("func_is_float_can_show".equals(function)) { // 查询浮标按钮的显示状态
            if (floatStatusCallback != null) {
                floatStatusCallback.onLoaded((FloatWindowStatus) obj);
            }
        }
    }
}
