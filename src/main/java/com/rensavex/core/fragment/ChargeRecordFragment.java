/*
 * Lists the pay records held by the host QueryPayActivity; if there are none, it switches to the
 * fragment tagged "NoRecordFragment". It reloads each time it becomes visible again, so the list
 * follows whatever the activity holds at that moment. A long press on a row copies that record's
 * order number and shows a toast.
 */
package com.rensavex.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rensavex.core.activity.QueryPayActivity;
import com.rensavex.core.adapter.RecordAdapter;
import com.rensavex.core.bean.PayRecord;
import com.rensavex.core.helper.SdkHelper;

import java.util.List;

/**
 * 充值记录查询F
 *
 */
public class ChargeRecordFragment extends BaseFragment implements AdapterView.OnItemLongClickListener {
    public static final String TAG = "ChargeRecordFragment";

    private ListView recordListView;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_query_record";
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        recordListView = findViewIn(rootView, "my_list_view");
        recordListView.setOnItemLongClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The cast means this fragment only works inside a QueryPayActivity.
        List<PayRecord> payRecords = ((QueryPayActivity) activity).getPayRecords();
        // A null list and an empty list both route to the no-record screen, and no adapter is set.
        if (payRecords == null || payRecords.isEmpty()) {
            navigateToTag("NoRecordFragment");
            return;
        }
        // A new adapter is built on every load, replacing the one from the previous load.
        RecordAdapter adapter = new RecordAdapter(activity, payRecords);
        recordListView.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment is shown again, passing null because loadData does not read
        // the bundle.
        if (!hidden) {
            // 更新数据
            loadData(null);
        }
    }

    @Override
    public void onLeftButtonClick() {
        exit();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's record is taken from the adapter, and a null item is skipped.
        PayRecord record = (PayRecord) recordListView.getAdapter().getItem(position);
        if (record != null) {
            SdkHelper.copyTextAndToast(activity, record.getOrderNum(), getString("my_copy_order_success"));
        }
        // Returning true consumes the long press even when nothing was copied.
        return true;
    }
}
