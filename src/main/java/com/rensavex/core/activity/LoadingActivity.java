/*
 * Shows a loading layout that can be closed in three ways: a broadcast with action
 * "ExitLoadingActivity", a dismiss() call from LoadingManager once this activity is registered as
 * its controller, or a resume while LoadingManager already reports the loading hidden. The back
 * key is ignored, so the screen cannot be closed by the user.
 */
package com.rensavex.core.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensavex.common.util.Logger;
import com.rensavex.core.helper.LoadingManager;
import com.rensavex.core.helper.SdkHelper;

/**
 * 载入的界面
 */
public class LoadingActivity extends BaseActivity implements LoadingManager.LoadingController {

    private static final String TAG = Logger.makeTag("LoadingActivity");

    public static void start(Context ctx) {
        SdkHelper.openActivity(ctx, LoadingActivity.class);
    }

    /**
     * 关闭页面的广播接收器
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if ("ExitLoadingActivity".equals(action)) {
                Logger.debug(TAG, "onReceive: hideCwLoading");
                finishSafely();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("my_activity_loading"));
        // Registered here and unregistered in onDestroy; the filter comes from LoadingManager.
        registerReceiver(receiver, LoadingManager.createExitFilter());
        LoadingManager.getInstance().setController(this);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a hide request that arrives before the screen is resumed.
        if (LoadingManager.getInstance().isLoadingHidden()) {
            finishSafely();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void dismiss() {
        Logger.d(TAG, "hideCwLoading");
        finishSafely();
    }
}
