/*
 * Opens a web payment screen and hands its inputs to a provider-specific fragment. start packs a
 * provider type and six strings into an Intent and launches it through SdkHelper. readArguments
 * restores them from saved state or from that Intent, and onSaveInstanceState writes them back
 * under the same keys. The base activity then asks getDefaultFragmentTag for a tag and
 * createFragment for the fragment, which receives the six strings in a Bundle.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensavex.core.fragment.AliPayFragment;
import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.BaseWebPayFragment;
import com.rensavex.core.fragment.TenPayFragment;
import com.rensavex.core.fragment.UnionPayFragment;
import com.rensavex.core.helper.SdkHelper;

/**
 * WebPay Activity
 */
public class WebPayActivity extends BaseFragmentActivity {
    /**
     * Values 0 to 2 are the only ones matched by the switches in getFragmentName and
     * createPayFragment.
     */
    public static final int TYPE_ALIPAY = 0;
    public static final int TYPE_TENPAY = 1;
    public static final int TYPE_UNIONPAY = 2;
    /**
     * These keys are shared by the Intent, the saved state and the fragment Bundle, so each stage
     * reads the names the previous one wrote.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_PARAM = "param";
    public static final String KEY_CALLBACK = "onResult";
    public static final String KEY_ORDER = "order";
    public static final String KEY_METHOD = "method";

    /**
     * The type only travels in the Intent and the saved state, never in the fragment Bundle.
     */
    private static final String KEY_TYPE = "type";
    protected int type;
    protected String title;
    protected String url;
    protected String param;
    protected String callback;
    protected String order;
    protected String method;


    public static void start(Context context, int type, String title, String url, String param, String callback, String order, String method) {
        Intent intent = new Intent(context, WebPayActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_PARAM, param);
        intent.putExtra(KEY_CALLBACK, callback);
        intent.putExtra(KEY_ORDER, order);
        intent.putExtra(KEY_METHOD, method);
        SdkHelper.startIntent(context, intent);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // Saved state wins over the Intent, so a recreated activity keeps the values it saved
        // rather than re-reading the launch extras.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt(KEY_TYPE);
            title = savedInstanceState.getString(KEY_TITLE);
            url = savedInstanceState.getString(KEY_URL);
            param = savedInstanceState.getString(KEY_PARAM);
            callback = savedInstanceState.getString(KEY_CALLBACK);
            order = savedInstanceState.getString(KEY_ORDER);
            method = savedInstanceState.getString(KEY_METHOD);
        } else {
            // A launch with no type extra falls back to TYPE_ALIPAY.
            type = getIntent().getIntExtra(KEY_TYPE, TYPE_ALIPAY);
            title = getIntent().getStringExtra(KEY_TITLE);
            url = getIntent().getStringExtra(KEY_URL);
            param = getIntent().getStringExtra(KEY_PARAM);
            callback = getIntent().getStringExtra(KEY_CALLBACK);
            order = getIntent().getStringExtra(KEY_ORDER);
            method = getIntent().getStringExtra(KEY_METHOD);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These puts mirror the saved-state branch of readArguments key for key, so all seven
        // fields survive recreation.
        outState.putInt(KEY_TYPE, type);
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_URL, url);
        outState.putString(KEY_PARAM, param);
        outState.putString(KEY_CALLBACK, callback);
        outState.putString(KEY_ORDER, order);
        outState.putString(KEY_METHOD, method);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_common_web";
    }

    @Override
    protected String getDefaultFragmentTag() {
        // The tag follows the type; for example type 1 gives "TenPayFragment".
        return getFragmentName(type);
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // The type is left out of the Bundle because the fragment subclass chosen below already
        // fixes the provider.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_PARAM, param);
        bundle.putString(KEY_CALLBACK, callback);
        bundle.putString(KEY_ORDER, order);
        bundle.putString(KEY_METHOD, method);
        BaseFragment fragment = createPayFragment(type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This switch must stay in step with createPayFragment, so a new payment type needs a case in
     * both methods.
     */
    protected String getFragmentName(int type) {
        String name = null;
        switch (type) {
            case TYPE_ALIPAY:
                name = "AliPayFragment";
                break;
            case TYPE_TENPAY:
                name = "TenPayFragment";
                break;
            case TYPE_UNIONPAY:
                name = "UnionPayFragment";
                break;
        }
        return name;
    }

    /**
     * The subclass is chosen from the same type value used for the tag, such as UnionPayFragment
     * for TYPE_UNIONPAY.
     */
    protected BaseFragment createPayFragment(int type) {
        BaseWebPayFragment fragment = null;
        switch (type) {
            case TYPE_ALIPAY:
                fragment = new AliPayFragment();
                break;
            case TYPE_TENPAY:
                fragment = new TenPayFragment();
                break;
            case TYPE_UNIONPAY:
                fragment = new UnionPayFragment();
                break;
        }
        return fragment;
    }
}
