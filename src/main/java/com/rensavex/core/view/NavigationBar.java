package com.rensavex.core.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.DisplayUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.helper.SdkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导航栏
 */
public class NavigationBar extends LinearLayout implements View.OnClickListener{
	private static final String TAG = Logger.makeTag("NavigationBar");
	private OnTabClickListener tabListener;
	private Map<Integer, TabHolder> tabHolders;
	private Activity activity;
	
	public NavigationBar(Context context) {
		super(context, null);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * 必须先调用设置选项卡数据
	 * @param items 选项卡数据
	 * @param marginDp 各项边距
	 * @param tabItemListener 点击回调
	 */
	public void setItems(List<TabItem> items, int marginDp, OnTabClickListener tabItemListener){
		// The view's context must be an Activity. Call this before setTabSelected or
		// setRedPointVisible, because until then tabHolders is null.
		activity = (Activity) getContext();
		tabListener = tabItemListener;
		buildTabs(items, marginDp);
	}
	
	/**
	 * 向导航栏添加tab
	 */
	private void buildTabs(List<TabItem> items, int marginDp){
		// Holders are keyed by tabId. A duplicate id replaces the earlier holder, and that earlier
		// view stays clickable but is no longer updated by setTabSelected or setRedPointVisible.
		tabHolders = new HashMap<>();
		
		boolean isPortrait = isPortrait();
		int marginPx = DisplayUtils.dpToPx(activity, marginDp);
		for(int i = 0; i < items.size(); i ++){
			TabItem item = items.get(i);
			View itemRoot = ResUtil.inflateLayout(activity, "my_navigation_item", (ViewGroup) null);
			
			ImageView iv = ResUtil.findView(itemRoot, "my_tab_iv");
			TextView tv = ResUtil.findView(itemRoot, "my_tab_tv");
			TextView redPoint = ResUtil.findView(itemRoot, "my_tab_red_point");
			
			// The tag carries tabId for onClick. No tab is marked selected here, so every tab
			// shows its layout defaults until setTabSelected runs.
			itemRoot.setTag(item.tabId);
			itemRoot.setOnClickListener(this);

			LinearLayout.LayoutParams lp = null;
			// Tabs split the length equally by weight. The margin goes only between tabs, so three
			// tabs with marginDp 8 get two 8dp gaps and none at the edges.
			if(isPortrait){
				lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
				if(i != 0 && marginDp != 0)
					lp.leftMargin = marginPx;
			}else{
				lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
				if(i != 0 && marginDp != 0)
					lp.topMargin = marginPx;
			}
			addView(itemRoot, lp);

			// TabItem color fields hold color resource ids, and they are resolved to color ints
			// only once, here.
			TabHolder tab = new TabHolder(item.tabId, item.normalDrawableId, item.selectedDrawableId, item.textStrId, 
					resolveColor(item.normalTextColor), resolveColor(item.selectedTextColor), item.normalBackgroundDrawableId, item.selectedBackgroundDrawableId, itemRoot, iv, tv, redPoint);
			tabHolders.put(tab.tabId, tab);
		}
	}
	
	/**
	 * 判断屏幕竖屏
	 */
	private boolean isPortrait(){
		return SdkHelper.isPortraitMode(activity);
	}
	
	/**
	 * 解析颜色值
	 */
	private int resolveColor(int resId){
		return getResources().getColor(resId);
	}
	
	/**
	 * 设置指定选项卡处于选中状态
	 * @param tabId 选项卡id
	 */
	public void setTabSelected(int tabId){
		Logger.debug(TAG, "setTabSelected: "+tabId);
		// Exactly one tab ends up selected when tabId exists, and an unknown id deselects them
		// all.
		for(Map.Entry<Integer, TabHolder> e : tabHolders.entrySet()) {
			e.getValue().setSelected(e.getValue().tabId == tabId);
		}
	}
	
	/**
	 * 设置指定选项卡上的红点是否显示
	 * @param tabId 选项卡id
	 * @param showRedPoint 是否显示
	 */
	public void setRedPointVisible(int tabId, boolean showRedPoint){
		// Unknown ids are ignored.
		TabHolder tab = tabHolders.get(tabId);
		if(tab != null)
			tab.setRedPointVisible(showRedPoint);
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickUtils reports as fast are dropped. Selection is updated before the
		// listener runs, so the listener sees the new state.
		if(!ClickUtils.isFastClick() && v.getTag() instanceof Integer){
			setTabSelected((Integer)v.getTag());
			if(tabListener != null)
				tabListener.onTabSelected((Integer)v.getTag());
		}
	}
	
	/**
	 * Tab模块属性类
	 */
	public static class TabItem{
		int tabId, textStrId, normalDrawableId, selectedDrawableId, normalTextColor, selectedTextColor, normalBackgroundDrawableId, selectedBackgroundDrawableId;
		public TabItem(int tabId, int textStrId, int normalDrawableId, int selectedDrawableId, int normalTextColorId, int selectedTextColorId, int normalBackgroundDrawableId, int selectedBackgroundDrawableId) {
			this.tabId = tabId;
			this.textStrId = textStrId;
			this.normalDrawableId = normalDrawableId;
			this.selectedDrawableId = selectedDrawableId;
			this.normalTextColor = normalTextColorId;
			this.selectedTextColor = selectedTextColorId;
			this.normalBackgroundDrawableId = normalBackgroundDrawableId;
			this.selectedBackgroundDrawableId = selectedBackgroundDrawableId;
		}
	}
	
	/**
	 * Tab模块具体加载
	 */
	public static class TabHolder {
		View rootView;
		ImageView imageView;
		TextView nameTv, redPoint;
		int tabId, normalDrawableId, selectedDrawableId, normalTextColor, selectedTextColor, normalBackgroundDrawableId, selectedBackgroundDrawableId;
		public TabHolder(int tabId, int normalDrawableId, int selectedDrawableId, int nameStrId, int normalTextColor, int selectedTextColor, 
				int normalBackgroundDrawableId, int selectedBackgroundDrawableId, View rootView, ImageView imageView, TextView nameTv, TextView redPoint) {
			this.tabId = tabId;
			this.normalDrawableId = normalDrawableId;
			this.selectedDrawableId = selectedDrawableId;
			this.normalTextColor = normalTextColor;
			this.selectedTextColor = selectedTextColor;
			this.normalBackgroundDrawableId = normalBackgroundDrawableId;
			this.selectedBackgroundDrawableId = selectedBackgroundDrawableId;
			this.rootView = rootView;
			this.imageView = imageView;
			this.redPoint = redPoint;
			this.nameTv = nameTv;
			nameTv.setText(nameStrId);
		}
		
		public void setSelected(boolean selected){
			if(selected){
				imageView.setImageResource(selectedDrawableId);
				nameTv.setTextColor(selectedTextColor);
				rootView.setBackgroundResource(selectedBackgroundDrawableId);
			}else{
				imageView.setImageResource(normalDrawableId);
				nameTv.setTextColor(normalTextColor);
				rootView.setBackgroundResource(normalBackgroundDrawableId);
			}
		}
		
		public void setRedPointVisible(boolean showRedPoint){
			redPoint.setVisibility(showRedPoint ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 点击回调
	 */
	public interface OnTabClickListener{
		/**
		 * @param tabId 点击的选项卡id
		 */
		void onTabSelected(int tabId);
	}
}
