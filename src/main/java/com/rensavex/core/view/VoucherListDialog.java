/*
 * Builds a dialog where the user picks at most one voucher for a top-up of a given price, sees how
 * much it saves, and then confirms or backs out. build, or the Builder setters, store the price,
 * the earlier selected position, the vouchers and the listener. create then inflates the layout
 * and wires the title bar, list, saving text and submit button, all with the Builder as their
 * listener. A tap on a list row toggles the selection and refreshes the saving and button texts.
 * Submit reports the current selection, while the title bar's right button reports the earlier
 * position, and both close the dialog.
 */
package com.rensavex.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.DisplayUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.adapter.PayVoucherAdapter;
import com.rensavex.core.bean.Voucher;

import java.math.BigDecimal;
import java.util.List;

/**
 * 充值时的优惠券列表对话框
 */
public class VoucherListDialog extends Dialog {
    /** 表示当前没有一个选中项 */
    public static final int NO_POSITION = -1;

    public VoucherListDialog(Context context) {
        super(context);
    }

    public VoucherListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VoucherListDialog(Context context, boolean cancelable,
                                DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 这是一个用于构建{@link VoucherListDialog}对象的方法
     *
     * @param activity 对话框所依附的Activity
     * @param price    这个参数就是用户充值的充值金额。
     * @param position 如果用户之前有选择过优惠券给这个优惠券在列表中的位置
     * @param vouchers 用户可用的所有优惠券列表
     * @param listener 选择后的结果监听器
     * @return 构建好的Dialog
     */
    public static VoucherListDialog build(Activity activity, int price,
                                          int position, List<Voucher> vouchers, OnVoucherSelectedListener listener) {
        // The values are set before create because create reads them at once to fill the price
        // text, the adapter and the saving text.
        VoucherListDialog.Builder builder = new Builder(activity);
        builder.setPrice(price);
        builder.setPosition(position);
        builder.setVouchers(vouchers);
        builder.setListener(listener);
        return builder.create();
    }

    public interface OnVoucherSelectedListener {
        /**
         * 当用户选择完优惠券后此方法会被调用
         *
         * @param position       这个参数就是用户选择的优惠券在列表中的位置，如果没有选择任何的优惠券这个值为{@link VoucherListDialog#NO_POSITION}
         * @param timeToTopUpNow 这个参数指定用户是否要立即充值了，如果值为true就是要立即充值了
         */
        void onVoucherChosen(int position, boolean timeToTopUpNow);
    }

    /**
     * One Builder holds the state of one dialog; each create call replaces the dialog field, so
     * clicks then act on the newest dialog.
     */
    public static class Builder implements View.OnClickListener,
            AdapterView.OnItemClickListener, SmallTitleBar.SmallTitleBarListener {
        private Activity activity;
        /** 用户这次想要充值的金额 */
        private int price;
        /** 用户已经选择的优惠券的位置 */
        private int selectedPosition;
        /** 用户之前选择的优惠券的位置 */
        private int originalPosition;
        /** 展示为用户节省金额的文本 */
        private TextView saveTv;
        /** 用户可选的优惠券列表 */
        private List<Voucher> vouchers;
        private VoucherListDialog dialog;
        private SmallTitleBar titleBar;
        private PayVoucherAdapter adapter;
        private OnVoucherSelectedListener listener;
        private TextView submitBtn;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setPosition(int position) {
            // Both positions start equal, and list taps change only selectedPosition, so
            // originalPosition stays available for the right title button to restore.
            this.selectedPosition = position;
            this.originalPosition = position;
        }

        public void setVouchers(List<Voucher> vouchers) {
            this.vouchers = vouchers;
        }

        public void setListener(OnVoucherSelectedListener listener) {
            this.listener = listener;
        }

        public VoucherListDialog create() {
            dialog = new VoucherListDialog(activity, ResUtil.getStyleId(activity,
                    "my_style_dialog"));
            View view = ResUtil.inflateLayout(activity, "my_voucher_list_dialog", (ViewGroup) null);
            dialog.setContentView(view);

            titleBar = ResUtil.findView(view, "my_title_bar");
            titleBar.setUp(activity, this);
            // The left icon is hidden and the right one shown, so the right icon is the way to
            // leave without taking a new selection.
            titleBar.setLeftIconVisible(false)
                    .setCenterText(ResUtil.getString(activity, "my_select_voucher"))
                    .setRightIconVisible(true);

            TextView priceTv = ResUtil.findView(view, "my_price_tv");
            setPriceText(priceTv);

            ListView listView = ResUtil.findView(view, "my_list_view");
            // The adapter gets the starting selection so the earlier voucher is marked when the
            // dialog opens; list positions index straight into vouchers because no header is
            // added.
            adapter = new PayVoucherAdapter(activity, selectedPosition, vouchers);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            saveTv = ResUtil.findView(view, "my_save_tv");
            updateSaveText(selectedPosition);

            submitBtn = ResUtil.findView(view, "my_submit_btn");
            submitBtn.setOnClickListener(this);

            return dialog;
        }

        /** 这是用于展示用户支付金额的方法 */
        private void setPriceText(TextView priceTv) {
            String text = ResUtil
                    .getFormattedString(activity, "my_order_price", price);
            Spannable spannable = highlightText(text, String.valueOf(price), 20);
            priceTv.setText(spannable);
        }

        /** 这是用于根据选中的优惠券来更新节约金额的方法 */
        private void updateSaveText(int position) {
            int result;
            // With nothing selected the saving is 0; otherwise position must be a valid index into
            // vouchers.
            if (position == NO_POSITION) {
                result = 0;
            } else {
                Voucher voucher = vouchers.get(position);
                result = calculateDeduction(voucher);
            }
            String text = ResUtil.getFormattedString(activity, "my_save_for_you",
                    result);
            Spannable spannable = highlightText(text, String.valueOf(result),
                    14);
            saveTv.setText(spannable);
        }

        /**
         * 这是用于修改文字的格式的方法
         *
         * @param text 文字内容的模板
         * @param data 动态信息
         * @param size 字体大小
         * @return 设置好的Spannable对象
         */
        private Spannable highlightText(String text, String data, int size) {
            SpannableString spannable = new SpannableString(text);
            // Each span covers the first occurrence of data in text, so the formatted string must
            // contain it, since an indexOf of -1 makes setSpan throw. For a price of 100, the
            // three spans make the characters "100" larger, colored and bold, and the true flag
            // gives the size in dip.
            spannable.setSpan(
                    new AbsoluteSizeSpan((int) DisplayUtils.adjustSize(activity,
                            size), true), text.indexOf(data), text.indexOf(data)
                            + data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(
                    new ForegroundColorSpan(ResUtil.getColor(activity,
                            "my_purple_8370fd")), text.indexOf(data), text.indexOf(data)
                            + data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable
                    .setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(data),
                            text.indexOf(data) + data.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Tapping the selected row again clears it: with 2 selected, a tap on 2 gives
            // NO_POSITION and a tap on 3 gives 3.
            selectedPosition = position == selectedPosition ? NO_POSITION
                    : position;
            updateSaveText(selectedPosition);
            // The button text shows whether this selection alone pays the whole amount.
            submitBtn
                    .setText(ResUtil
                            .getString(activity, canPayDirectly(selectedPosition) ? "my_pay_directly"
                                    : "my_voucher_selected"));
            adapter.setPosition(selectedPosition);
        }

        /**
         * 这是用于返回当前选中的优惠券是否能够直接支付
         *
         * @param position 这个参数传递的是当前选择的优惠券在列表中的位置
         * @return 如果能够直接充值返回true
         */
        private boolean canPayDirectly(int position) {
            // Only type 0 vouchers whose balance covers the whole price qualify: a balance of "50"
            // gives true with price 30 and false with price 60. getBalance must hold an integer
            // string here, or parseInt throws.
            return position != NO_POSITION
                    && vouchers.get(position).getType() == 0
                    && Integer.parseInt(vouchers.get(position).getBalance()) >= price;
        }

        @Override
        public void onClick(View v) {
            // Taps that ClickUtils.isFastClick reports are dropped, so a quick double tap does not
            // report the result twice.
            if (ClickUtils.isFastClick()) {
                return;
            }

            if (v.equals(submitBtn)) {
                notifyResult(selectedPosition, canPayDirectly(selectedPosition));
                dialog.dismiss();
            }
        }

        @Override
        public void onLeftClick() {
        }

        @Override
        public void onRightClick() {
            // The earlier position is reported with false, so leaving this way undoes any taps
            // made in the list.
            notifyResult(originalPosition, false);
            dialog.dismiss();
        }

        /**
         * 这是用于回调结果给调用方的方法
         *
         * @param selectedPosition 选中优惠券在列表中的位置
         * @param timeToTopUpNow   用户是否直接充值，如果为true就是要直接充值了
         */
        private void notifyResult(int selectedPosition, boolean timeToTopUpNow) {
            if (listener != null) {
                listener.onVoucherChosen(selectedPosition, timeToTopUpNow);
            }
        }

        /**
         * 这是一个根据优惠券和用户充值的金额来计算系统为用户优惠了多少金额的方法
         *
         * @param voucher 用户选择的优惠券
         * @return 系统能够帮助用户节约多少金额
         */
        private int calculateDeduction(Voucher voucher) {
            int result = 0;
            // A null voucher saves nothing.
            if (voucher == null) {
                return result;
            }

            // Type 1 deducts getBill as a fixed amount, not capped by price. Type 2 takes balance
            // over 100, rounded half up to two places, subtracts it from 1 and floors that share
            // of price, capped at getBill: a balance of "85" with price 200 gives 0.15 × 200 = 30,
            // cut to 20 if getBill is "20". Any other type deducts the balance capped at price, so
            // a balance of "50" with price 30 gives 30.
            switch (voucher.getType()) {
                case 1:
                    result = Integer.parseInt(voucher.getBill());
                    break;
                case 2:
                    BigDecimal bill = new BigDecimal("1").subtract(new BigDecimal(voucher.getBalance())
                            .divide(new BigDecimal(100), 2,
                                    BigDecimal.ROUND_HALF_UP));
                    result = bill.multiply(new BigDecimal(price)).setScale(0,
                            BigDecimal.ROUND_FLOOR).intValue();
                    int max = Integer.parseInt(voucher.getBill());
                    if (result > max) {
                        Logger.d(Logger.TAG, "result=%d, max=%d, set result to max",
                                result, max);
                        result = max;
                    }
                    break;
                default:
                    result = Integer.parseInt(voucher.getBalance());
                    if (result > price) {
                        result = price;
                    }
                    break;
            }
            return result;
        }
    }

}
