/*
 * Shows the current user's charge records. On a fresh start it fetches them through PayManager
 * behind a loading indicator, stores the list in payRecords and swaps the container to
 * ChargeRecordFragment. NoRecordFragment is the default and takes its place whenever the list is
 * empty or null. The list is kept in the saved state, and readArguments sets restored so that
 * initData skips the network call, which needs readArguments to run before initData. Back and the
 * title bar's left button both finish the activity.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.rensavex.core.account.PayManager;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.PayRecord;
import com.rensavex.core.bean.PayRecordData;
import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.ChargeRecordFragment;
import com.rensavex.core.fragment.NoRecordFragment;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/***
 * 充值记录Activity
 *
 */
public class QueryPayActivity extends BaseFragmentActivity implements TitleBar.OnTitleBarClickListener {

    /**
     * Bundle key under which payRecords is saved and read back as a parcelable ArrayList.
     */
    private static final String KEY_CHARGE = "KEY_CHARGE";

    private TitleBar titleBar;
    /**
     * True when the activity is rebuilt from saved state; the records then come from the bundle
     * and no request is made.
     */
    private boolean restored;

    private List<PayRecord> payRecords;

    public static void start(Context context) {
        SdkHelper.openActivity(context, QueryPayActivity.class);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_query_pay";
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restored = true;
            // Null if the bundle holds no list under KEY_CHARGE; showFragment treats null like an
            // empty list.
            this.payRecords = savedInstanceState.getParcelableArrayList(KEY_CHARGE);
        } else {
            this.payRecords = new ArrayList<>();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(KEY_CHARGE, (ArrayList) payRecords);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {
        titleBar = findViewByResName("my_title_bar");
        titleBar.setUp(this, this);
        titleBar
                .setLeftIconVisible(true)
                .setLeftText(getString("my_center_account_query_records"))
                .setRightIconVisible(false);
    }

    @Override
    protected void initData() {
        if (!restored) {
            loadRecords();
        }
    }

    /**
     * Each call, including each retry from the error dialog, shows the loading indicator and sends
     * a new request; both outcomes hide it first.
     */
    private void loadRecords() {
        showLoading();
        PayManager.queryPayRecords(this, new ApiCallback<PayRecordData>() {
            @Override
            public void onSuccess(PayRecordData data) {
                hideLoading();
                showRecords(data);
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();
                // Cancel only closes the dialog and leaves the screen as it is; retry starts
                // loadRecords again and then dismisses.
                showChoiceDialog(message, getString("my_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString("my_retry"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadRecords();
                                dialog.dismiss();
                            }
                        }
                );
            }
        });
    }

    /**
     * Replaces payRecords even when the response list is empty or null, so a later save stores
     * that result. With no records it returns without changing fragments.
     */
    private void showRecords(final PayRecordData data) {
        this.payRecords = data.getChargeRecords();

        if (payRecords == null || payRecords.isEmpty()) {
            return;
        }

        showFragment(findFragment("ChargeRecordFragment"), false, false);
    }

    @Override
    protected String getDefaultFragmentTag() {
        return "NoRecordFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String fragmentTag) {
        BaseFragment fragment;
        if ("ChargeRecordFragment".equals(fragmentTag)) {
            fragment = new ChargeRecordFragment();
        } else {
            fragment = new NoRecordFragment();
        }
        return fragment;
    }

    /**
     * Any request for ChargeRecordFragment is redirected to NoRecordFragment when payRecords is
     * null or empty. For example, a response with 0 records ends up showing NoRecordFragment.
     * Other tags pass through unchanged.
     */
    @Override
    public void showFragment(BaseFragment fragment, boolean anim, boolean addBackStack) {

        String fragmentTag = fragment.getFragmentTag();
        if (fragmentTag.equals("ChargeRecordFragment")) {
            if (payRecords == null || payRecords.isEmpty()) {
                fragment = findFragment("NoRecordFragment");
            }
        }

        super.showFragment(fragment, anim, addBackStack);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        finish();
    }

    /**
     * Returns the held list itself, not a copy; it can be null after a restore or an empty
     * response.
     */
    public List<PayRecord> getPayRecords() {
        return payRecords;
    }

    @Override
    public void onLeftClick() {
        exit();
    }

    @Override
    public void onRightClick() {

    }

}
