/*
 * Lists the voucher records held by the hosting QueryVoucherActivity, or moves to the no-voucher
 * fragment when there are none. Records are read again each time the fragment becomes visible.
 */
package com.rensavex.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rensavex.core.activity.QueryVoucherActivity;
import com.rensavex.core.adapter.VoucherAdapter;
import com.rensavex.core.bean.Voucher;

import java.util.List;

/**
 *  ======================================================================
 *  
 *  代金券记录列表
 *  
 *  ======================================================================
 */
public class VoucherRecordFragment extends BaseFragment {
	
	public static final String FRAGMENT_TAG = "VoucherRecordFragment";
	
	private ListView voucherList;
	
	@Override
	public String getFragmentName() {
		return FRAGMENT_TAG;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected String getLayoutResName() {
		return "my_fragment_query_voucher";
	}

	@Override
	protected void initView(View root, Bundle savedInstanceState) {
		voucherList = findViewIn(root, "my_list_view");
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {
		
		// The cast requires QueryVoucherActivity as the host; any other host throws
		// ClassCastException here.
		QueryVoucherActivity queryVoucherActivity = (QueryVoucherActivity)activity;
		List<Voucher> data = queryVoucherActivity.getRecords();
		
		// A null list and an empty list both lead to the no-voucher fragment, by its tag.
		if (data == null || data.isEmpty()) {
			navigateToTag("NoVoucherFragment");
			
		} else {
			voucherList.setAdapter(new VoucherAdapter(activity, data));
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// When the fragment is shown again it builds a fresh adapter from the activity's current
		// records, rather than keeping the old list.
		if (!hidden) {
			loadData(null);
		}
	}

	@Override
	public void onTitleBarBack() {
		exit();
	}
}
