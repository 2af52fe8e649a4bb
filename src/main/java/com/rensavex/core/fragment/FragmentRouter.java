/*
 * Declares how a fragment is shown, replacing the current one or not and optionally on the back
 * stack, and later found by tag.
 */
package com.rensavex.core.fragment;

/**
 *  ======================================================================
 *  
 *  界面管理接口
 *  
 *  ======================================================================
 */
public interface FragmentRouter {

	public void showFragment(BaseFragment fragment, boolean replace, boolean addToBackStack);
	public BaseFragment findFragment(String tag);
}
