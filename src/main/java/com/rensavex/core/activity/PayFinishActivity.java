/*
 * Shows the payment-complete screen with a submit button. The submit button, the title bar's right
 * action and the back key all go through exit(). exit() reports a successful payment to SdkCore
 * and then finishes the activity. Repeated clicks on the submit button are filtered by ClickUtils.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.view.SmallTitleBar;

/**
 * 充值完成界面
 */
public class PayFinishActivity extends BaseActivity implements View.OnClickListener,
        SmallTitleBar.SmallTitleBarListener {

    private SmallTitleBar titleBar;
    private Button submitButton;

    /**
     * 启动界面
     *
     * @param ctx ctx
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, PayFinishActivity.class);
        SdkHelper.startIntent(ctx, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("my_activity_pay_finish"));
        parseArgs(savedInstanceState);
        initViews();
        initData();
    }

    private void parseArgs(final Bundle bundle) {

    }

    private void initViews() {
        titleBar = findViewByResName("my_title_bar");
        titleBar.setUp(this, this);
        // The left part is hidden and the right part shown, so onRightClick is the title bar's
        // only active action.
        titleBar.setLeftVisible(false)
                .setLeftText(getString("my_tips"))
                .setRightVisible(true);

        submitButton = findViewByResName("my_submit_btn");
        submitButton.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before dispatching.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.equals(submitButton)) {
            exit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the screen; it reports the payment success through exit().
        exit();
    }

    /**
     * Every way of leaving passes through here, so the success callback fires before the activity
     * finishes.
     */
    private void exit() {
        SdkCore.getInstance().callbackPaySuccess();
        finishSafely();
    }

    /**
     * Left unhandled; the left part is hidden in initViews.
     */
    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {
        exit();
    }
}
