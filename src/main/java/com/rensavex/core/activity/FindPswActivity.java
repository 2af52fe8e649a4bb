/*
 * Password recovery screen that hosts either FindPswFragment or ResetPswFragment in my_container,
 * chosen by fragment tag, starting with FindPswFragment.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.os.Bundle;

import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.FindPswFragment;
import com.rensavex.core.fragment.ResetPswFragment;
import com.rensavex.core.helper.SdkHelper;

public class FindPswActivity extends BaseFragmentActivity {

    public static void start(Context ctx) {
        SdkHelper.openActivity(ctx, FindPswActivity.class);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_find_psw";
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
        return "FindPswFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {

        // Only the exact tag "ResetPswFragment" gives the reset step. Any other tag, including the
        // default "FindPswFragment" or null, falls back to FindPswFragment, because equals returns
        // false for a null argument.
        if ("ResetPswFragment".equals(tag)) {
            return new ResetPswFragment();
        } else {
            return new FindPswFragment();
        }
    }
}
