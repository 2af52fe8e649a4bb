/*
 * Shows the checkout screen for a payment order, lets the user pick a voucher, and either
 * completes the payment at once when the voucher covers it or asks the server to create the order
 * and hands the result to dispatchPay. The amount due is worked out in loadPayInfo as the price
 * minus the voucher deduction, floored at zero, and onPayInfoChanged renders it with the price,
 * title and description as highlighted text. Voucher state, loading and selection come from
 * BasePayFragment, which calls the onVouchers* hooks to move the voucher row between querying,
 * failed, none, unselected and selected views. Choosing a voucher in the dialog updates the pay
 * activity and then reruns loadPayInfo, onVouchersReady and onPayInfoChanged in that order.
 */
package com.rensavex.core.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.DisplayUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.PayManager;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.PayData;
import com.rensavex.core.bean.PayInfo;
import com.rensavex.core.bean.Voucher;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.view.VoucherListDialog;

public class PayCenterFragment extends BasePayFragment implements View.OnClickListener {

    public static final String FRAGMENT_NAME = "PayCenterFragment";

    private static final String TAG = Logger.makeTag(FRAGMENT_NAME);

    private TextView accountText;
    private TextView priceText;
    private TextView countText;
    private TextView needPayText;
    private TextView descText;
    private Button submitBtn;

    private View voucherBtn;
    private TextView voucherText;
    private TextView voucherTip;
    private ImageView voucherArrow;

    /**
     * Amount left to pay after the voucher, never below zero; sent as need-pay in buildPayInfo and
     * shown in bold.
     */
    private int needPayAmount;

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_pay_normal";
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        voucherBtn = findViewIn(contentView, "my_pay_voucher_btn");
        voucherBtn.setOnClickListener(this);

        voucherText = findViewIn(contentView, "my_pay_voucher_tv");

        voucherTip = findViewIn(contentView, "my_pay_voucher_tip");

        voucherArrow = findViewIn(contentView, "my_pay_voucher_arrow");

        accountText = findViewIn(contentView, "my_account_tv");
        priceText = findViewIn(contentView, "my_price_tv");
        needPayText = findViewIn(contentView, "my_need_pay_tv");
        countText = findViewIn(contentView, "my_count_tv");
        descText = findViewIn(contentView, "my_desc_tv");

        submitBtn = findViewIn(contentView, "my_submit_btn");
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void loadPayInfo() {
        // The base class fills payAmount first, which the subtraction below relies on.
        super.loadPayInfo();

        needPayAmount = payAmount - getVoucherDeduction();
        // A voucher worth more than the price would give a negative amount; for example price 100
        // with deduction 120 gives -20, clamped to 0.
        if (needPayAmount < 0) {
            needPayAmount = 0;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        super.loadData(savedInstanceState);

        accountText.setText(PrefsStore.getInstance(activity).getString("username"));

        // Populates the price rows once the base data and needPayAmount are loaded.
        onPayInfoChanged();
    }

    @Override
    protected PayInfo buildPayInfo() {
        PayInfo payInfo = new PayInfo();
        payInfo.setPayType(getPayType());
        // The method number is fixed for this screen; the voucher id is whatever the base class
        // reports as selected.
        payInfo.setMethod(3);
        payInfo.setPrice(payAmount);
        payInfo.setNeedPay(needPayAmount);
        payInfo.setOrderNum(orderNum);
        payInfo.setPayInfoTip(payTitle);
        payInfo.setServerId(serverId);
        payInfo.setVoucherId(getSelectedVoucherId());
        return payInfo;
    }

    @Override
    protected void onPayInfoChanged() {
        // The amount due appears both as the formatted tip and as the part picked out, so it is
        // coloured, bolded and enlarged inside the tip.
        String tip = getFormattedString("my_price_tip", String.valueOf(needPayAmount));
        needPayText.setText(buildSizedSpannable(tip, String.valueOf(needPayAmount), "my_purple_8370fd"));

        // The price is formatted into a tip and the tip is then embedded in the longer price line,
        // so only the tip portion is highlighted.
        tip = getFormattedString("my_price_tip", payAmount);
        priceText.setText(buildColoredSpannable(getFormattedString("my_pay_info_price", tip), tip, "my_purple_8370fd"));

        countText.setText(buildColoredSpannable(getFormattedString("my_pay_info_count", payTitle), payTitle, "my_black_48464c"));

        descText.setText(buildColoredSpannable(getFormattedString("my_pay_info_desc", payDescription), payDescription, "my_black_48464c"));
    }

    private Spannable buildColoredSpannable(String all, String partStr, String colorName) {
        // Colouring of partStr inside all is left to StringUtils.highlight with the named colour
        // resource.
        return StringUtils.highlight(all, partStr, getColorValue(colorName));
    }

    private Spannable buildSizedSpannable(String all, String partStr, String colorName) {
        Spannable spannable = buildColoredSpannable(all, partStr, colorName);

        // Bold and size are set on the first occurrence of partStr, which is where the amount sits
        // in the formatted tip.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), all.indexOf(partStr), all.indexOf(partStr) + partStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The base size 48 is scaled by DisplayUtils.adjustSize, and the true flag makes
        // AbsoluteSizeSpan read it as density-independent pixels.
        spannable.setSpan(new AbsoluteSizeSpan((int) DisplayUtils.adjustSize(activity, 48.0F), true),
                all.indexOf(partStr), all.indexOf(partStr) + partStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    @Override
    protected void onVouchersReady() {
        // With vouchers turned off the whole voucher row is hidden.
        if (!hasVouchersEnabled()) {
            onNoVouchers();
        } else if (hasSelectableVoucher()) {
            voucherText.setTextColor(getColorValue("my_black_48464c"));

            int currentVoucherAmount = getVoucherDeduction();
            // Zero deduction with selected id "0" means nothing has been chosen yet, so the row
            // only says vouchers are available and hides the detail tip.
            if (currentVoucherAmount == 0 && getSelectedVoucherId().equals("0")) {
                voucherText.setText(getString("my_has_voucher"));
                setViewGone(voucherTip, true);
            } else {
                Voucher currentVoucher = getSelectedVoucher();
                int type = currentVoucher.getType();
                // Type 1 shows a coupon with balance and bill figures, type 2 a discount whose
                // balance goes through formatDiscount, and any other type just the deducted
                // amount.
                if (type == 1) {
                    voucherText.setText(getString("my_voucher_coupon"));
                    voucherTip.setText(getFormattedString("my_voucher_coupon_tip", currentVoucher.getBalance(), currentVoucher.getBill()));
                } else if (type == 2) {
                    voucherText.setText(getString("my_voucher_discount"));
                    voucherTip.setText(getFormattedString("my_voucher_discount_with_max_tip", formatDiscount(currentVoucher.getBalance()), currentVoucher.getBill()));
                } else {
                    voucherText.setText(getString("my_voucher_normal"));
                    voucherTip.setText(getFormattedString("my_price_tip", currentVoucherAmount));
                }
                showView(voucherTip);
            }

            showView(voucherArrow);
        } else {
            // Vouchers are enabled but none can be selected, so the row is greyed and its tip and
            // arrow are hidden.
            voucherText.setTextColor(getColorValue("my_black_7f48464c"));
            voucherText.setText(getString("my_no_voucher"));

            setViewGone(voucherTip, true);
            setViewGone(voucherArrow, true);
        }
    }

    private String formatDiscount(String oriValue) {
        // The stored value is divided by ten and printed with one decimal, with a trailing ".0"
        // dropped; for example "85" gives "8.5" and "80" gives "8.0", shown as "8".
        float value = Float.parseFloat(oriValue) / 10.0F;
        String result = String.format("%.1f", value);
        if (result.endsWith(".0")) {
            result = result.split("\\.")[0];
        }

        return result;
    }

    @Override
    protected void onVouchersLoading() {
        // While vouchers are being fetched the row is greyed and offers no tip or arrow.
        voucherText.setTextColor(getColorValue("my_black_7f48464c"));
        voucherText.setText(getString("my_querying_voucher"));
        setViewGone(voucherTip, true);
        setViewGone(voucherArrow, true);
    }

    @Override
    protected void onVouchersFailed() {
        voucherText.setTextColor(getColorValue("my_black_7f48464c"));
        voucherText.setText(getString("my_query_voucher_fail"));
        setViewGone(voucherTip, true);
        setViewGone(voucherArrow, true);
    }

    @Override
    protected void onNoVouchers() {
        setViewGone(voucherBtn, true);
    }

    @Override
    protected String getPayTip() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) return;

        if (v.equals(voucherBtn)) {
            showVoucherList();
        } else if (v.equals(submitBtn)) {
            onSubmitPay();
        }
    }

    private void onSubmitPay() {
        // A voucher that covers the full price and is marked free skips order creation and
        // completes through submitPay; otherwise a server order is needed.
        if (getVoucherDeduction() >= payAmount && isVoucherFree()) {
            submitPay();
        } else {
            requestPayment();
        }
    }

    protected void requestPayment() {
        // The loading view is dismissed in both callbacks, so it stays up until the order request
        // ends.
        showLoading();
        final PayInfo payInfo = buildPayInfo();
        PayManager.createPayOrder(activity, payInfo, new ApiCallback<PayData>() {
            @Override
            public void onSuccess(PayData payData) {
                dismissLoading();
                // The PayInfo built before the request is passed on, so dispatchPay sees the same
                // amounts the order was created with.
                dispatchPay(payInfo, payData);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissLoading();
                showPayError(errorMsg);
            }
        });
    }

    private void showVoucherList() {
        // The first tap on the row starts fetching vouchers if they are enabled, not yet loaded
        // and not already loading; only a later tap opens the list.
        if (hasVouchersEnabled() && vouchers == null && !isLoadingVouchers) {
            requestVouchers();
        } else if (hasSelectableVoucher()) {
            VoucherListDialog.build(activity, payAmount, selectedVoucherIndex, vouchers, new VoucherListDialog.OnVoucherSelectedListener() {
                @Override
                public void onVoucherChosen(int index, boolean payDirectly) {
                    selectedVoucherIndex = index;
                    // The choice is also recorded on the pay activity so the base class reads the
                    // same selection.
                    getPayActivity().selectVoucher(selectedVoucherIndex);

                    // Picking a voucher that covers the whole price and is free pays straight
                    // away; otherwise the amount due, the voucher row and the price rows are
                    // refreshed in that order, since onPayInfoChanged renders the needPayAmount
                    // that loadPayInfo has just computed.
                    if (getVoucherDeduction() >= payAmount && isVoucherFree()) {
                        submitPay();
                    } else {
                        loadPayInfo();
                        onVouchersReady();
                        onPayInfoChanged();
                    }
                }
            }).show();
        }
    }

}
