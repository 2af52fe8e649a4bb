/*
 * Shows the user's vouchers in two tabs, one for available vouchers and one for unavailable
 * records, each backed by a fragment in one shared container. A single query through PayManager
 * fills both lists. showFragment is the path for switching content: it swaps in NoVoucherFragment
 * when the chosen list is empty, repaints both tab buttons and records the choice in selectedTab.
 * Both lists and selectedTab go into the saved state, so a recreated activity reuses them.
 * initData then skips the request, which relies on readArguments running first.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.core.account.PayManager;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.Voucher;
import com.rensavex.core.bean.VoucherListData;
import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.MyVoucherListFragment;
import com.rensavex.core.fragment.NoVoucherFragment;
import com.rensavex.core.fragment.VoucherRecordFragment;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的代金券Activity
 *
 */
public class QueryVoucherActivity extends BaseFragmentActivity implements View.OnClickListener, TitleBar.OnTitleBarClickListener {

    private TitleBar titleBar;

    private View voucherTab;
    private View recordTab;

    private ImageView voucherIcon;
    private ImageView recordIcon;

    private TextView voucherText;
    private TextView recordText;

    private List<Voucher> vouchers;
    /**
     * Unavailable vouchers from the same response, shown under the records tab.
     */
    private List<Voucher> records;

    /**
     * These three keys name saved-state entries; KEY_VOUCHER and KEY_RECORDS also serve as the
     * values of selectedTab.
     */
    private static final String KEY_SELECTED = "selected";
    private static final String KEY_VOUCHER = "Voucher";
    private static final String KEY_RECORDS = "Records";

    private boolean restored;
    /**
     * Which tab is highlighted, either KEY_VOUCHER or KEY_RECORDS. It starts as KEY_VOUCHER and is
     * read by the default branch of showFragment.
     */
    private String selectedTab;

    public static void start(Context context) {
        SdkHelper.openActivity(context, QueryVoucherActivity.class);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_query_voucher";
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The lists and tab choice come back from the bundle, and restored stops initData from
            // requesting them again.
            restored = true;
            this.vouchers = savedInstanceState.getParcelableArrayList(KEY_VOUCHER);
            this.records = savedInstanceState.getParcelableArrayList(KEY_RECORDS);
            this.selectedTab = savedInstanceState.getString(KEY_SELECTED);
        } else {
            this.vouchers = new ArrayList<>();
            this.records = new ArrayList<>();
            this.selectedTab = KEY_VOUCHER;
        }

        // Runs on both fresh and restored creation.
        SdkCore.getInstance().updateFloatItem(this, 3);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_SELECTED, selectedTab);
        outState.putParcelableArrayList(KEY_VOUCHER, (ArrayList) vouchers);
        outState.putParcelableArrayList(KEY_RECORDS, (ArrayList) records);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {
        titleBar = findViewByResName("my_title_bar");
        titleBar.setUp(this, this);
        titleBar
                .setLeftIconVisible(true)
                .setLeftText(getString("my_voucher"))
                .setRightIconVisible(false);

        // The tab containers take the clicks; their icon and text children are only repainted.
        voucherTab = findViewByResName("my_voucher_btn");
        voucherTab.setOnClickListener(this);

        voucherIcon = findViewByResName("my_voucher_iv");
        voucherText = findViewByResName("my_voucher_tv");

        recordTab = findViewByResName("my_record_btn");
        recordTab.setOnClickListener(this);

        recordIcon = findViewByResName("my_record_iv");
        recordText = findViewByResName("my_record_tv");
    }

    @Override
    protected void initData() {
        if (!restored) {
            loadVouchers();
        }
    }

    @Override
    protected String getDefaultFragmentTag() {
        return "MyVoucherListFragment";
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    protected BaseFragment createFragment(String fragmentTag) {
        BaseFragment fragment;
        if ("MyVoucherListFragment".equals(fragmentTag)) {
            fragment = new MyVoucherListFragment();
        } else if ("VoucherRecordFragment".equals(fragmentTag)) {
            fragment = new VoucherRecordFragment();
        } else {
            fragment = new NoVoucherFragment();
        }
        return fragment;
    }

    @Override
    public void showFragment(BaseFragment fragment, boolean anim, boolean addBackStack) {

        String fragmentTag = fragment.getFragmentTag();
        // The tab highlight is updated before any substitution, so an empty list still leaves the
        // tapped tab highlighted while NoVoucherFragment fills the container.
        switch (fragmentTag) {
            case "MyVoucherListFragment":
                // 处理[我的代金券]列表
                selectedTab = KEY_VOUCHER;
                updateVoucherTab(true);
                updateRecordTab(false);

                // For example, tapping the voucher tab with 0 available vouchers sets selectedTab
                // to KEY_VOUCHER, highlights that tab and shows NoVoucherFragment instead.
                if (vouchers == null || vouchers.isEmpty()) {
                    fragment = findFragment("NoVoucherFragment");
                }
                break;

            case "VoucherRecordFragment":
                // 处理代金券记录列表
                selectedTab = KEY_RECORDS;
                updateRecordTab(true);
                updateVoucherTab(false);

                // Same rule for records: an empty unavailable list swaps in NoVoucherFragment
                // under the records tab.
                if (records == null || records.isEmpty()) {
                    fragment = findFragment("NoVoucherFragment");
                }
                break;

            // Any other fragment, such as NoVoucherFragment requested directly, leaves selectedTab
            // unchanged. The highlight is repainted from it so the tabs match the last chosen
            // list, for example after recreation with "Records" saved.
            default:
                if (selectedTab.equals(KEY_RECORDS)) {
                    updateRecordTab(true);
                    updateVoucherTab(false);
                } else {
                    updateVoucherTab(true);
                    updateRecordTab(false);
                }
                break;
        }

        super.showFragment(fragment, anim, addBackStack);
    }

    /**
     * Repaints the voucher tab's background, icon and text colour for the selected or unselected
     * state. showFragment paints both tabs together in every branch, one selected and one not.
     */
    private void updateVoucherTab(boolean isSelected) {
        if (isSelected) {
            voucherTab.setBackgroundResource(getDrawableResId("my_tab_bg_selected"));
            voucherIcon.setImageResource(getDrawableResId("my_query_my_voucher_selected"));
            voucherText.setTextColor(getColorValue("my_white"));
        } else {
            voucherTab.setBackgroundResource(getDrawableResId("my_tab_bg_unselected"));
            voucherIcon.setImageResource(getDrawableResId("my_query_my_voucher_normal"));
            voucherText.setTextColor(getColorValue("my_black_7f48464c"));
        }
    }

    /**
     * Unlike the voucher tab, the record tab picks its background by orientation. Portrait uses
     * its own record drawables and landscape uses the shared tab backgrounds. Orientation is read
     * on each call.
     */
    private void updateRecordTab(boolean isSelected) {
        boolean isPortrait = SdkHelper.isPortraitMode(this);
        if (isSelected) {
            recordTab.setBackgroundResource(getDrawableResId(isPortrait ? "my_query_voucher_record_bg_selected" : "my_tab_bg_selected"));
            recordIcon.setImageResource(getDrawableResId("my_voucher_record_selected"));
            recordText.setTextColor(getColorValue("my_white"));
        } else {
            recordTab.setBackgroundResource(getDrawableResId(isPortrait ? "my_query_voucher_record_bg_normal" : "my_tab_bg_unselected"));
            recordIcon.setImageResource(getDrawableResId("my_voucher_record_unselected"));
            recordText.setTextColor(getColorValue("my_black_7f48464c"));
        }
    }

    /**
     * Every attempt, including retries from the error dialog, shows loading and issues a fresh
     * request; both callbacks hide loading first.
     */
    private void loadVouchers() {
        showLoading();
        PayManager.queryVoucherList(this, new ApiCallback<VoucherListData>() {
            @Override
            public void onSuccess(VoucherListData data) {
                hideLoading();
                showVouchers(data);
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();
                // Cancel just closes the dialog; retry calls loadVouchers again and then
                // dismisses.
                showChoiceDialog(message, getString("my_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString("my_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadVouchers();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Both lists are replaced from the response, available into vouchers and unavailable into
     * records. With no available vouchers it returns without switching, but the records are still
     * kept for the records tab.
     */
    private void showVouchers(VoucherListData data) {
        this.vouchers = data.getAvailableList();
        this.records = data.getUnavailableList();

        if (vouchers == null || vouchers.isEmpty()) {
            return;
        }

        showFragment(findFragment("MyVoucherListFragment"), false, false);
    }

    /**
     * Returns the held list itself, not a copy; it can be null after an empty response or a
     * restore.
     */
    public List<Voucher> getVouchers() {
        return vouchers;
    }

    /**
     * Same as getVouchers, for the unavailable list.
     */
    public List<Voucher> getRecords() {
        return records;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils judges too close together are dropped, so a double tap does not
        // switch tabs twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.equals(voucherTab)) {
            showFragment(findFragment("MyVoucherListFragment"), false, false);
        } else if (v.equals(recordTab)) {
            showFragment(findFragment("VoucherRecordFragment"), false, false);
        }
    }

    @Override
    public void onLeftClick() {
        exit();
    }

    @Override
    public void onRightClick() {

    }

    /**
     * Back and the title bar's left button both just finish the activity.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        finish();
    }

}
