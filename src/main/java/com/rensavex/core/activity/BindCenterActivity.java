package com.rensavex.core.activity;

import android.content.Context;
import android.os.Bundle;

import com.rensavex.core.data.DataManager;
import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.BindCenterFragment;
import com.rensavex.core.fragment.BoundCenterFragment;
import com.rensavex.core.helper.SdkHelper;

/**
 * 绑定中心：未绑定手机时显示绑定界面，已绑定时显示绑定信息
 */
public class BindCenterActivity extends BaseFragmentActivity {

    public static void start(Context ctx) {
        SdkHelper.openActivity(ctx, BindCenterActivity.class);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_bind_center";
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getDefaultFragmentTag() {
        return DataManager.getInstance().getUserData(this).isBoundPhone() ? BoundCenterFragment.TAG : BindCenterFragment.TAG;
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        if (BoundCenterFragment.TAG.equals(tag)) {
            return new BoundCenterFragment();
        } else {
            return new BindCenterFragment();
        }
    }
}
