/*
 * Hosts the login fragments in the "my_container" view and starts on AccountLoginFragment.
 * createFragment maps the tag "PhoneLoginFragment" to the phone login screen and any other tag to
 * the account login screen. The remaining hooks are left empty.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.os.Bundle;

import com.rensavex.core.fragment.AccountLoginFragment;
import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.PhoneLoginFragment;
import com.rensavex.core.helper.SdkHelper;

public class LoginActivity extends BaseFragmentActivity {

    public static void start(Context ctx) {
        SdkHelper.openActivity(ctx, LoginActivity.class);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_login";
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
        return "AccountLoginFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // Unknown or null tags fall back to AccountLoginFragment.
        if ("PhoneLoginFragment".equals(tag)) {
            return new PhoneLoginFragment();
        } else {
            return new AccountLoginFragment();
        }
    }
}
