package com.rensavex.core.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.ViewHolder;
import com.rensavex.core.bean.PayRecord;

import java.util.List;

/**
 * 充值记录列表适配器
 */
public class RecordAdapter extends BaseAdapter {

    /** 充值成功的状态值 */
    private static final String STATUS_SUCCESS = "1";

    private Activity activity;
    private List<PayRecord> records;

    public RecordAdapter(Activity activity, List<PayRecord> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public PayRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(activity, convertView, parent, "my_query_item");

        TextView dateTv = holder.findView("my_date_tv");
        TextView amountTv = holder.findView("my_amount_tv");
        TextView orderTv = holder.findView("my_order_tv");
        TextView stateTv = holder.findView("my_state_tv");

        PayRecord record = records.get(position);
        String state = ResUtil.getString(activity,
                STATUS_SUCCESS.equals(record.getStatus()) ? "my_state_success" : "my_state_fail");

        dateTv.setText(ResUtil.getFormattedString(activity, "my_date", record.getDate()));
        amountTv.setText(ResUtil.getFormattedString(activity, "my_amount",
                record.getAmount() + ResUtil.getString(activity, "my_money_unit")));
        orderTv.setText(ResUtil.getFormattedString(activity, "my_order_num", record.getOrderNum()));
        stateTv.setText(ResUtil.getFormattedString(activity, "my_state", state));

        return holder.getRootView();
    }
}
