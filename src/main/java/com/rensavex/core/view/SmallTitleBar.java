/*
 * Provides a title bar with left and right icon-or-text actions and a centre title, forwarding
 * taps to a SmallTitleBarListener. The constructors inflate nothing: setUp must run first, since
 * it inflates the layout named by getLayoutResName and finds the five child views by name. Until
 * then every setter silently does nothing and every getter returns null. Setters return this for
 * chaining, and several keep an icon and its paired text from showing together.
 */
package com.rensavex.core.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavex.common.util.ResUtil;

/**
 * 公用标题栏
 */
public class SmallTitleBar extends LinearLayout implements View.OnClickListener{
	private ImageView leftIv, rightIv;
	private TextView leftTv, rightTv, centerTv;
	private SmallTitleBarListener listener;
	/**
	 * Used only as the Context for looking up drawable ids by name in the icon setters.
	 */
	private Activity activity;

	public SmallTitleBar(Context context) {
		this(context, null);
	}

	public SmallTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmallTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	private void initViews() {
		View rootView = ResUtil.inflateLayout(getContext(), getLayoutResName(), (ViewGroup) null);

		leftIv = ResUtil.findView(rootView, "my_title_bar_left_iv");
		leftIv.setOnClickListener(this);
		leftTv = ResUtil.findView(rootView, "my_title_bar_left_tv");
		leftTv.setOnClickListener(this);
		rightIv = ResUtil.findView(rootView, "my_title_bar_right_iv");
		rightIv.setOnClickListener(this);
		rightTv = ResUtil.findView(rootView, "my_title_bar_right_tv");
		rightTv.setOnClickListener(this);
		centerTv = ResUtil.findView(rootView, "my_title_bar_center_tv");
		
		// The inflated root fills this LinearLayout; calling setUp again would add a second root
		// and repoint the fields at it.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(rootView, lp);
	}

	/**
	 * Subclasses can override this to supply a different layout, which must still contain views
	 * with the same id names.
	 */
	protected String getLayoutResName() {
		return "my_small_title_bar";
	}

	@Override
	public void onClick(View v) {
		if(listener != null){
			// View.equals is identity here, so icon and text on one side trigger the same
			// callback; the centre title gets no click listener, so taps on it never arrive here.
			if(v.equals(leftIv) || v.equals(leftTv)){
				listener.onLeftClick();
			}else if(v.equals(rightIv) || v.equals(rightTv)){
				listener.onRightClick();
			}
		}
	}

	public void setUp(Activity activity, SmallTitleBarListener listener) {
		this.activity = activity;
		this.listener = listener;
		initViews();
	}

	public SmallTitleBar setLeftIcon(String resName) {
		if(leftIv != null){
			leftIv.setImageResource(ResUtil.getDrawableId(activity, resName));
			leftIv.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public SmallTitleBar setLeftText(String content) {
		if(leftTv != null) {
			leftTv.setText(content);
			leftTv.setVisibility(View.VISIBLE);
			// Left text takes the centre title's place by hiding it; setCenterText shows it again.
			if(centerTv != null)
				centerTv.setVisibility(View.GONE);
		}
		return this;
	}

	public SmallTitleBar setCenterText(String content) {
		if(centerTv != null) {
			centerTv.setText(content);
			centerTv.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public SmallTitleBar setRightIcon(String resName) {
		if(rightIv != null) {
			rightIv.setImageResource(ResUtil.getDrawableId(activity, resName));
			rightIv.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public SmallTitleBar setRightText(String content) {
		if(rightTv != null) {
			rightTv.setText(content);
			rightTv.setVisibility(View.VISIBLE);
			// Right text and right icon are exclusive here, as in the two right-side visibility
			// setters below.
			if(rightIv != null)
				rightIv.setVisibility(View.GONE);
		}
		return this;
	}
	

	public SmallTitleBar setLeftVisible(boolean show) {
		if(leftIv != null)
			leftIv.setVisibility(show ? VISIBLE : GONE);
		if(leftTv != null)
			leftTv.setVisibility(show ? VISIBLE : GONE);
		return this;
	}
	
	public SmallTitleBar setLeftIconVisible(boolean show) {
		if(leftIv != null)
			leftIv.setVisibility(show ? VISIBLE : GONE);
		return this;
	}
	
	public SmallTitleBar setLeftTextVisible(boolean show) {
		if(leftTv != null)
			leftTv.setVisibility(show ? VISIBLE : GONE);
		return this;
	}

	public SmallTitleBar setCenterTextVisible(boolean show) {
		if(centerTv != null)
			centerTv.setVisibility(show ? VISIBLE : GONE);
		return this;
	}

	/**
	 * Showing the icon hides the text and hiding the icon shows the text, e.g.
	 * setRightIconVisible(false) reveals rightTv even if it is empty.
	 */
	public SmallTitleBar setRightIconVisible(boolean show) {
		if(rightIv != null) {
			rightIv.setVisibility(show ? VISIBLE : GONE);
			if(rightTv != null)
				rightTv.setVisibility(!show ? VISIBLE : GONE);
		}
		return this;
	}
	
	public SmallTitleBar setRightTextVisible(boolean show) {
		if(rightTv != null) {
			rightTv.setVisibility(show ? VISIBLE : GONE);
			if(rightIv != null)
				rightIv.setVisibility(!show ? VISIBLE : GONE);
		}
		return this;
	}
	
	/**
	 * 隐藏右侧的文本和图标
	 */
	public SmallTitleBar hideRightViews(){
		if(rightTv != null)
			rightTv.setVisibility(View.GONE);
		if(rightIv != null)
			rightIv.setVisibility(View.GONE);
		return this;
	}
	
	public ImageView getLeftIv() {
		return leftIv;
	}
	
	public TextView getLeftTv() {
		return leftTv;
	}
	
	public ImageView getRightIv() {
		return rightIv;
	}
	
	public TextView getCenterTv() {
		return centerTv;
	}
	
	public TextView getRightTv() {
		return rightTv;
	}

	/**
	 * true shows the icon and hides the text; false hides both via hideRightViews.
	 */
	public SmallTitleBar setRightVisible(boolean show) { return show ? setRightIconVisible(true) : hideRightViews(); }

	public interface SmallTitleBarListener {
		void onLeftClick();
		void onRightClick();
	}
	
}
