/*
 * Hosts the registration screen: it loads the my_activity_register layout and places its fragments
 * into the my_container view. The first fragment is chosen from the init data's quick-register
 * flag. createFragment then turns a tag string into a fragment instance, and every fragment switch
 * goes through showFragment, which hides the keyboard first.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.os.Bundle;

import com.rensavex.core.data.DataManager;
import com.rensavex.core.fragment.AccountRegisterFragment;
import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.PhoneRegisterFragment;
import com.rensavex.core.helper.SdkHelper;

/***
 * 注册界面的Activity
 *
 */
public class RegisterActivity extends BaseFragmentActivity {

    public static void start(Context context) {
        SdkHelper.openActivity(context, RegisterActivity.class);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_register";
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
        // When quick registration is enabled the account form opens, otherwise the phone form. The
        // returned tag must match the exact string that createFragment compares against.
        return DataManager.getInstance().getInitData(this).isShowQuickRegister() ? "AccountRegisterFragment" : "PhoneRegisterFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    public void showFragment(BaseFragment fragment, boolean anim, boolean addBackStack) {
        // 切换Fragment隐藏键盘
        hideKeyboard();
        super.showFragment(fragment, anim, addBackStack);
    }

    @Override
    protected BaseFragment createFragment(String fragmentTag) {
        BaseFragment fragment;
        // Any tag other than this exact string, including null or an unknown tag, falls through to
        // the phone form.
        if ("AccountRegisterFragment".equals(fragmentTag)) {
            fragment = new AccountRegisterFragment();
        } else {
            fragment = new PhoneRegisterFragment();
        }
        return fragment;
    }

}
