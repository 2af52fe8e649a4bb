package com.rensavex.core.fragment;

/**
 *  ======================================================================
 *  
 *  返回键处理接口，由承载Fragment的Activity实现
 *  
 *  ======================================================================
 */
public interface BackHandledInterface {

	/**
	 * 设置当前选中（显示）的Fragment，返回键交由它处理
	 */
	public void setSelectedFragment(BaseFragment selectedFragment);
}
