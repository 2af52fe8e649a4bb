/*
 * Screen for changing the login password: it hosts ChangeLoginPswFragment in the my_container view
 * and adds a title bar. The title bar's left button and the system back key both close the screen
 * through finishSafely.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.os.Bundle;

import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.ChangeLoginPswFragment;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.view.TitleBar;

/**
 * 修改密码界面
 */
public class ChangePswActivity extends BaseFragmentActivity implements
        TitleBar.OnTitleBarClickListener {

    private TitleBar titleBar;

    /**
     * 启动界面
     *
     * @param ctx ctx
     */
    public static void start(Context ctx) {
        SdkHelper.openActivity(ctx, ChangePswActivity.class);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_change_password";
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        titleBar = findViewByResName("my_title_bar");
        titleBar.setUp(this, this);
        // The title bar shows only a left icon and its text; the right icon is hidden, which is
        // why onRightClick does nothing.
        titleBar.setLeftIconVisible(true)
                .setLeftText(getString("my_change_login_psw"))
                .setRightIconVisible(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getDefaultFragmentTag() {
        return "ChangeLoginPswFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // The tag is ignored, so every request yields a new ChangeLoginPswFragment.
        return new ChangeLoginPswFragment();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Back press and the left title click share this one exit path.
     */
    private void exit() {
        finishSafely();
    }

    @Override
    public void onLeftClick() {
        exit();
    }

    @Override
    public void onRightClick() {

    }
}
