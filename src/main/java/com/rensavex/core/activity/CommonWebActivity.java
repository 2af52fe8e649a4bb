/*
 * Opens a web page screen. start or startWithExit put a title, a URL and a show-exit flag into the
 * launch intent, readArguments copies them into fields, and createFragment passes the same three
 * values to a CommonWebFragment as arguments. onSaveInstanceState writes the fields back under the
 * same keys, so a recreated activity reads them from the saved bundle instead of the intent.
 * createFragment relies on readArguments having filled the fields first.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.CommonWebFragment;
import com.rensavex.core.helper.SdkHelper;

public class CommonWebActivity extends BaseFragmentActivity {

    /**
     * These keys name the intent extras, the saved state entries and the fragment arguments alike,
     * so changing one spelling changes all three.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_SHOW_EXIT = "show_exit";

    protected String title;
    protected String url;
    protected boolean showExit;

    public static void start(Context ctx, String title, String url) {
        // Plain start always passes false, so the exit option stays off.
        startWithExit(ctx, title, url, false);
    }

    public static void startWithExit(Context ctx, String title, String url, boolean showExit) {
        Intent intent = new Intent(ctx, CommonWebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_SHOW_EXIT, showExit);
        SdkHelper.startIntent(ctx, intent);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_common_web";
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // Saved state takes priority over the intent; showExit falls back to false when the intent
        // lacks the extra.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            url = savedInstanceState.getString(KEY_URL);
            showExit = savedInstanceState.getBoolean(KEY_SHOW_EXIT);
        } else {
            title = getIntent().getStringExtra(KEY_TITLE);
            url = getIntent().getStringExtra(KEY_URL);
            showExit = getIntent().getBooleanExtra(KEY_SHOW_EXIT, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_URL, url);
        outState.putBoolean(KEY_SHOW_EXIT, showExit);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getDefaultFragmentTag() {
        return "CommonWebFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // A fresh Bundle is built on each call, so each fragment gets its own copy of the current
        // field values.
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_SHOW_EXIT, showExit);
        BaseFragment fragment = new CommonWebFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
