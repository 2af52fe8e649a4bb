/*
 * Hosts the unbind flow in the my_activity_unbind layout. It starts on UnBindFragment and builds
 * fragments into my_container from tag strings through createFragment.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.os.Bundle;

import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.UnBindFragment;
import com.rensavex.core.fragment.UnbindSuccessFragment;
import com.rensavex.core.helper.SdkHelper;

public class UnbindActivity extends BaseFragmentActivity {
	
	/**
	 * Opening goes through SdkHelper instead of building the intent here.
	 */
	public static void start(Context context) {
        SdkHelper.openActivity(context, UnbindActivity.class);
    }

	@Override
	protected String getLayoutResName() {
		return "my_activity_unbind";
	}

	@Override
	protected void readArguments(Bundle savedInstanceState) {
		
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected String getDefaultFragmentTag() {
		return "UnBindFragment";
	}

	@Override
	protected String getContainerResName() {
		return "my_container";
	}

	@Override
	protected BaseFragment createFragment(String fragmentTag) {
		BaseFragment fragment;
        // Only the exact tag UnbindSuccessFragment yields the success screen. Every other tag,
        // including the default UnBindFragment tag and null, builds the unbind form.
        if ("UnbindSuccessFragment".equals(fragmentTag)) {
            fragment = new UnbindSuccessFragment();
        } else {
            fragment = new UnBindFragment();
        }
		return fragment;
	}

}
