/*
 * Manages two kinds of loading indicator: a LoadingDialog drawn over a caller's Activity, and a
 * full-screen LoadingActivity. The dialog path always hides any current dialog first, then builds
 * and shows a new one on the UI thread. The activity path clears a flag on start, and on hide it
 * sets the flag and closes the activity through a registered controller, or else by broadcasting
 * EXIT_ACTION. Receivers match that broadcast with the filter from createExitFilter.
 */
package com.rensavex.core.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rensavex.common.util.Logger;
import com.rensavex.core.activity.LoadingActivity;
import com.rensavex.core.view.LoadingDialog;

public class LoadingManager {

    public interface LoadingController {

        /**
         * 隐藏加载等待界面
         */
        void dismiss();
    }

    /**
     * 隐藏加载界面活动 Action
     */
    public static final String EXIT_ACTION = "ExitLoadingActivity";

    private static volatile LoadingManager instance;

    private static final String TAG = Logger.makeTag("MyLoading");

    private LoadingDialog loadingDialog;
    private LoadingController controller;

    /**
     * Volatile so that a read on another thread sees the latest start or hide.
     */
    private volatile boolean loadingHidden;

    private LoadingManager() {

    }

    public static LoadingManager getInstance() {
        if (instance == null) {
            synchronized (LoadingManager.class) {
                if (instance == null) {
                    instance = new LoadingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Matches only EXIT_ACTION, so a receiver registered with it reacts to the broadcast sent by
     * hideLoadingActivity.
     */
    public static IntentFilter createExitFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(EXIT_ACTION);
        return filter;
    }

    /**
     * 显示自定义对话框形式的加载等待界面
     */
    public void showLoading(Activity context) {
        showLoadingDialog(context, null);
    }

    /**
     * 显示自定义对话框形式的加载等待界面
     *
     * @param message 展示在加载界面上的提示消息
     */
    public void showLoading(Activity context, String message) {
        showLoadingDialog(context, message);
    }

    /**
     * 显示自定义对话框形式的加载等待界面
     */
    private void showLoadingDialog(final Activity context, final String message) {
        // Runs before the finishing check, so an old dialog is cleared even when no new one can be
        // shown.
        hide();
        // A missing or finishing activity cannot host a new dialog.
        if (context == null || context.isFinishing()) {
            return;
        }
        SdkHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
                // The message may be null when it comes from the one-argument overload.
                loadingDialog = builder.setMessage(message).build();
                loadingDialog.show();
            }
        });
    }

    /**
     * 隐藏加载等待界面
     */
    public void hide() {
        if (loadingDialog != null) {
            SdkHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any exception thrown while dismissing is printed and swallowed, so hiding
                    // never passes an error to the caller.
                    try {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Cleared so that a later hide call finds nothing to do.
                        loadingDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 跳转到界面形式的加载界面活动
     */
    public void startLoadingActivity(Context activity) {
        // Reset so isLoadingHidden reflects only this new activity.
        loadingHidden = false;
        LoadingActivity.start(activity);
    }

    /**
     * 隐藏界面形式的加载等待界面活动：有控制器时直接通过控制器隐藏，否则发送广播
     */
    public void hideLoadingActivity(Context activity) {
    	Logger.d(TAG, "hideLoadingActivity");
        // Set before dismissing, so the request is recorded even when no controller is set and no
        // receiver picks up the broadcast.
        loadingHidden = true;
        if (controller != null) {
            controller.dismiss();
        } else {
            // 没有控制器时，发送广播通知加载界面退出
            Intent intent = new Intent();
            intent.setAction(EXIT_ACTION);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Passing null makes hideLoadingActivity fall back to the broadcast.
     */
    public void setController(LoadingController controller) {
        this.controller = controller;
    }

    /**
     * 加载等待界面是否通过{@link #hideLoadingActivity(Context)}隐藏过
     *
     * @return {@code true} 加载界面已隐藏；{@code false} 未隐藏过
     */
    public boolean isLoadingHidden() {
        return loadingHidden;
    }
}
