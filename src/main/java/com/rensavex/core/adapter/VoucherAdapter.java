package com.rensavex.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.ViewHolder;
import com.rensavex.core.bean.Voucher;
import com.rensavex.core.helper.SdkHelper;

import java.util.List;

/**
 * 我的代金券列表适配器（可用、已使用、已过期）
 */
public class VoucherAdapter extends BaseAdapter {

    /** 使用标识：未使用 */
    private static final int STATE_AVAILABLE = 0;
    /** 使用标识：已使用 */
    private static final int STATE_USED = 1;

    private Activity activity;
    private List<Voucher> vouchers;

    public VoucherAdapter(Activity activity, List<Voucher> vouchers) {
        this.activity = activity;
        this.vouchers = vouchers;
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(activity, convertView, parent, "my_item_voucher_list");

        View bg = holder.findView("my_voucher_list_item_bg");
        TextView nameTv = holder.findView("my_name_tv");
        TextView balanceTv = holder.findView("my_balance_tv");
        TextView expireTv = holder.findView("my_expire_tv");
        TextView originTv = holder.findView("my_origin_tv");
        TextView stateTv = holder.findView("my_state_tv");

        Voucher voucher = vouchers.get(position);
        boolean available = voucher.getState() == STATE_AVAILABLE;
        String suffix = SdkHelper.isPortraitMode(activity) ? "_port" : "_land";

        bg.setBackgroundResource(ResUtil.getDrawableId(activity,
                (available ? "my_voucher_bg_normal" : "my_voucher_bg_white") + suffix));
        nameTv.setText(voucher.getTitle());
        balanceTv.setText(getValueText(activity, voucher));
        expireTv.setText(voucher.getExpiration());
        originTv.setText(ResUtil.getFormattedString(activity, "my_origin", voucher.getPayInfoTip()));
        stateTv.setText(ResUtil.getString(activity, available ? "my_voucher_available"
                : voucher.getState() == STATE_USED ? "my_voucher_used" : "my_voucher_expired"));

        return holder.getRootView();
    }

    /**
     * 代金券面值文本：折扣券显示折扣，满减券显示减免金额，现金券显示余额
     */
    static String getValueText(Context ctx, Voucher voucher) {
        switch (voucher.getType()) {
            case 1:
                return voucher.getBill() + ResUtil.getString(ctx, "my_money_unit");
            case 2:
                // 折扣以百分比保存，如 85 表示 8.5 折
                String discount = String.format("%.1f", Float.parseFloat(voucher.getBalance()) / 10.0F);
                if (discount.endsWith(".0")) {
                    discount = discount.substring(0, discount.length() - 2);
                }
                return ResUtil.getFormattedString(ctx, "my_discount", discount);
            default:
                return voucher.getBalance() + ResUtil.getString(ctx, "my_money_unit");
        }
    }
}
