package com.rensavex.core.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.ViewHolder;
import com.rensavex.core.bean.Voucher;
import com.rensavex.core.helper.SdkHelper;

import java.util.List;

/**
 * 充值时选择代金券的列表适配器，标记选中项
 */
public class PayVoucherAdapter extends BaseAdapter {

    private Activity activity;
    private List<Voucher> vouchers;
    // 选中的位置，-1为未选中
    private int selectedPosition;

    public PayVoucherAdapter(Activity activity, int selectedPosition, List<Voucher> vouchers) {
        this.activity = activity;
        this.selectedPosition = selectedPosition;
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
        ViewHolder holder = ViewHolder.get(activity, convertView, parent, "my_pay_voucher_list_item");

        View bg = holder.findView("my_voucher_list_item_bg");
        ImageView checkIv = holder.findView("my_check_iv");
        TextView nameTv = holder.findView("my_name_tv");
        TextView balanceTv = holder.findView("my_balance_tv");
        TextView expireTv = holder.findView("my_expire_tv");

        Voucher voucher = vouchers.get(position);
        boolean selected = position == selectedPosition;
        String suffix = SdkHelper.isPortraitMode(activity) ? "_port" : "_land";

        bg.setBackgroundResource(ResUtil.getDrawableId(activity,
                (selected ? "my_voucher_bg_selected" : "my_voucher_bg_normal") + suffix));
        checkIv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        nameTv.setText(voucher.getTitle());
        balanceTv.setText(VoucherAdapter.getValueText(activity, voucher));
        expireTv.setText(voucher.getExpiration());

        return holder.getRootView();
    }

    /**
     * 设置选中的位置并刷新列表
     */
    public void setPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
