/*
 * Shows one fragment at a time inside an activity's container, with one fragment transaction per
 * call. Callers choose between replacing the container contents or adding or showing the target
 * while hiding the fragment shown last. The hide step depends on currentFragment, which only
 * showFragment updates, so fragments swapped by other means are not hidden here.
 */
package com.rensavex.core.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.rensavex.common.util.Logger;

/**
 *  ======================================================================
 *  
 *  界面管理
 *  
 *  ======================================================================
 */
public class FragmentNavigator {
	
	private static final String TAG = Logger.makeTag("CwFragmentManager");

	private Activity activity;

	/**
	 * Last fragment passed to showFragment. It is set after every commit, replace calls included,
	 * and it is the fragment hidden on the next add or show call.
	 */
	private BaseFragment currentFragment;
	
	//=========================================================================
	
	public FragmentNavigator(Activity activity) {
		this.activity = activity;
	}

	public void showFragment(BaseFragment targetFragment, int containerId, 
			String tag, boolean replace, boolean addToBackStack) {
		
		// With no activity or no target, nothing is committed and currentFragment keeps its old
		// value.
		if (activity == null || targetFragment == null) {
			return;
		}
		
		FragmentManager fragmentManager = activity.getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (replace) {

			ft.replace(containerId, targetFragment, tag);
			
		} else {
			
			boolean added = targetFragment.isAdded();
			
			if (!added) {
				
				// Hiding rather than removing keeps the previous fragment in the container, so a
				// later call can show it again.
				if (currentFragment != null) {
					ft.hide(currentFragment);
				}
				
				ft.add(containerId, 
						targetFragment, 
						tag);
				
			} else {
				
				if (currentFragment != null) {
					ft.hide(currentFragment);
				}
				
				ft.show(targetFragment);
			}
		}
		
		if (addToBackStack) {
			ft.addToBackStack(null); 
		}
		
		ft.commit();

		currentFragment = targetFragment;
	}
}
