/*
 * Help screen that places a HelpFragment in the my_container view; it reads no launch arguments
 * and does no view or data setup of its own.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.os.Bundle;

import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.HelpFragment;
import com.rensavex.core.helper.SdkHelper;

public class HelpActivity extends BaseFragmentActivity {

    public static void start(Context ctx) {
        SdkHelper.openActivity(ctx, HelpActivity.class);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_help";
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
        return "HelpFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // The tag is not checked, so any tag, including the default "HelpFragment", produces a new
        // HelpFragment.
        return new HelpFragment();
    }
}
