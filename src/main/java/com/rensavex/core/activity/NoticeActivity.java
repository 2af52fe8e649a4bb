/*
 * Shows one of three content screens, picked by an integer type. start puts the type and a URL
 * into the intent, readArguments turns the type into a fragment tag, and createFragment builds the
 * matching fragment with the URL as its argument. Only url and type are saved with instance state;
 * fragmentTag is rebuilt from type on each readArguments call, so getDefaultFragmentTag returns
 * null until that has run.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.MessageFragment;
import com.rensavex.core.fragment.NoticeFragment;
import com.rensavex.core.fragment.PreDownloadNoticeFragment;
import com.rensavex.core.helper.SdkHelper;

public class NoticeActivity extends BaseFragmentActivity {

    public static final String KEY_URL = "url";

    /**
     * Values for the type extra; TYPE_NOTICE is also the fallback when the extra is missing.
     */
    public static final int TYPE_NOTICE = 0;
    public static final int TYPE_PRE_DOWNLOAD = 1;
    public static final int TYPE_MESSAGE = 2;

    private static final String KEY_TYPE = "type";

    private String url;
    private String fragmentTag;
    private int type;

    public static void start(Context ctx, int type, String url) {
        Intent intent = new Intent(ctx, NoticeActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_URL, url);
        SdkHelper.startIntent(ctx, intent);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_notice";
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(KEY_URL);
            type = savedInstanceState.getInt(KEY_TYPE);
        } else {
            url = getIntent().getStringExtra(KEY_URL);
            type = getIntent().getIntExtra(KEY_TYPE, TYPE_NOTICE);
        }

        // Any value outside 0 to 2 hits the default label, which falls through into the
        // TYPE_NOTICE case. For example, type 5 gives "NoticeFragment", while type 1 gives
        // "PreDownloadNoticeFragment".
        switch (type) {
            case TYPE_MESSAGE:
                fragmentTag = "MessageFragment";
                break;
            case TYPE_PRE_DOWNLOAD:
                fragmentTag = "PreDownloadNoticeFragment";
                break;
            default:
            case TYPE_NOTICE:
                fragmentTag = "NoticeFragment";
                break;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getDefaultFragmentTag() {
        return fragmentTag;
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {

        // Every fragment receives the same bundle, which holds only the URL under KEY_URL.
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);

        BaseFragment fragment;
        if ("PreDownloadNoticeFragment".equals(tag)) {
            fragment = new PreDownloadNoticeFragment();
            fragment.setArguments(bundle);
        } else if ("MessageFragment".equals(tag)) {
            fragment = new MessageFragment();
            fragment.setArguments(bundle);
        } else {
            fragment = new NoticeFragment();
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_URL, url);
        outState.putInt(KEY_TYPE, type);
        super.onSaveInstanceState(outState);
    }
}
