/*
 * Shows a fixed empty-result screen built from the named layout alone; its data, view and loading
 * hooks do nothing.
 */
package com.rensavex.core.fragment;

import android.os.Bundle;
import android.view.View;

public class NoRecordFragment extends BaseFragment {
    public static final String FRAGMENT_TAG = "NoRecordFragment";

    @Override
    public String getFragmentName() {
        return FRAGMENT_TAG;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_query_no_record";
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onBack() {
        // Back always leaves this screen through exit(), since there is no inner state to return
        // to.
        exit();
    }
}
