/*
 * Base for the project's fragments: it fixes the order in which a fragment is set up and gives
 * subclasses helpers for navigation, dialogs, loading, input tips and resource lookup by name.
 * onCreateView runs initFragment, then the subclass's initData, inflates the layout named by
 * getLayoutResName, and calls initView; onViewCreated then calls loadData. initFragment stores the
 * host Activity, which must implement BackHandledInterface and may implement FragmentRouter, and
 * every later helper works through that stored activity. The hidden flag is saved with the
 * instance state and replayed as a hide or show transaction on re-creation. The back key passes
 * through onBackPressed, onBack and exit, so subclasses can take over at any of those levels.
 */
package com.rensavex.core.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rensavex.common.util.ToastUtil;
import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.ActivityUtil;
import com.rensavex.core.view.InputErrorPopup;
import com.rensavex.core.view.LoadingDialog;
import com.rensavex.core.view.MyDialog;

/**
 * 项目Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Bundle key under which onSaveInstanceState stores isHidden() and initFragment reads it back.
	 */
	private final static String HIDDEN_STATE_KEY = "hidden_state";

	// 所属Activity
	protected Activity activity;
	// 处理返回
	protected BackHandledInterface backHandler;
	// 导航
	protected FragmentRouter fragmentRouter;

	// dialog
	private LoadingDialog loadingDialog;
	// 提示框
	private InputErrorPopup tipPopup;

	// 主线程Handler
	protected Handler mainHandler;

	// 按钮 - 可用 : selector按钮状态
	protected int selectorBtnRes;
	// 按钮 - 禁用 : 禁用样式
	protected int forbiddenBtnRes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * initFragment must run before initData and the layout lookup, because both rely on the
	 * activity field it sets; initView receives the freshly inflated root before onViewCreated
	 * triggers loadData.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 1. 初始化
		initFragment(savedInstanceState);
		// 2. 初始化参数
		initData(savedInstanceState);
		// 3.1 加载布局
		View root = inflater.inflate(getLayoutId(getLayoutResName()), null, false);
		// 3.2 初始化控件
		initView(root, savedInstanceState);
		return root;
	}

	// 1. 获取数据
	protected abstract void initData(Bundle savedInstanceState);

	// 2.1 返回Fragment布局名称
	protected abstract String getLayoutResName();

	// 2.2 初始化界面
	protected abstract void initView(View view, Bundle savedInstanceState);

	// 初始化Fragment
	protected void initFragment(Bundle savedInstanceState) {
		// 设置所属Activity
		activity = getActivity();

		// 初始化Handler
		mainHandler = new Handler(Looper.getMainLooper());

		/**
		 * 判断Activity,设置栈管理,导航等
		 */

		if (activity instanceof BackHandledInterface) {
			// A host without BackHandledInterface is rejected here with ClassCastException;
			// onStart and onHiddenChanged call backHandler without a null check.
			backHandler = (BackHandledInterface) activity;
		} else {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		}

		// FragmentRouter is optional: without it fragmentRouter stays null, so the navigate,
		// switch, show and find helpers below are only usable under a host that implements it.
		if (activity instanceof FragmentRouter) {
			fragmentRouter = (FragmentRouter) activity;
		}

		// 初始化按钮状态
		selectorBtnRes = getDrawableResId("my_selector_btn");
		// Both button backgrounds are resolved by resource name once here; updateButtonBackground
		// later swaps between these two ids.
		forbiddenBtnRes = getDrawableResId("my_shape_btn_forbidden");

		// Runs only when restoring from saved state, so a fragment that was hidden when its state
		// was saved comes back hidden. On first creation the bundle is null and no transaction is
		// made.
		if (savedInstanceState != null) {
			// A bundle without this key yields false, which leads to show().
			boolean hidden = savedInstanceState.getBoolean(HIDDEN_STATE_KEY);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// 根据先前设置的状态来设置hide or show
			if (hidden) {
				ft.hide(this);
			} else {
				ft.show(this);
			}
			// 必须调用
			ft.commit();
		}
	}

	/**
	 * 监测到Fragment创建完成，触发数据加载方法
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// loadData runs here, after initView has already bound the views in onCreateView, so
		// subclasses can fill views that already exist.
		super.onViewCreated(view, savedInstanceState);
		// 3. 加载数据
		loadData(savedInstanceState);
	}
	
	// 3. 加载数据 & 其他逻辑处理
	protected abstract void loadData(Bundle savedInstanceState);

	// Fragment显示、隐藏状态监听
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Any tip popup is dropped on every visibility change; becoming visible also makes this
		// fragment the host's selected fragment, as onStart does.
		super.onHiddenChanged(hidden);
		dismissTip();

		if (!hidden) {
			backHandler.setSelectedFragment(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Pairs with the read in initFragment so the visibility survives re-creation.
		outState.putBoolean(HIDDEN_STATE_KEY, isHidden());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers this fragment with the host each time it starts, so the host's selected
		// fragment follows the one most recently started or unhidden.
		backHandler.setSelectedFragment(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Together with onHiddenChanged and onDestroy, this keeps a tip popup from staying up
		// after the fragment is paused, hidden or destroyed.
		dismissTip();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissTip();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * 退出，默认结束所属Activity
	 */
	protected void exit() {
		// Default exit finishes the host Activity; because onBackPressed and onBack both end here,
		// a subclass that overrides exit changes what every back path does.
		finishActivity();
	}

	/**
	 * 返回按钮事件，默认返回true
	 */
	public boolean isBackEnabled() {
		return true;
	}

	/**
	 * 返回键事件，默认交给onBack处理
	 */
	public void onBackPressed() {
		// The back key goes to onBack and then to exit; overriding either method intercepts the
		// chain at that point.
		onBack();
	}

	/**
	 * 返回，默认退出
	 */
	public void onBack() {
		exit();
	}

	/**
	 * 标题栏左侧按钮点击，子类按需重写
	 */
	public void onLeftButtonClick() {
	}

	/**
	 * 标题栏返回点击，子类按需重写
	 */
	public void onTitleBarBack() {
	}

	/**
	 * 返回Fragment的名称，默认为类名
	 */
	public String getFragmentName() {
		// The simple class name also serves as the default tag through getFragmentTag, so two
		// instances of one class share a tag unless a subclass overrides it.
		return getClass().getSimpleName();
	}

	/**
	 * 返回Fragment的标识
	 */
	public String getFragmentTag() {
		return getFragmentName();
	}

	/**
	 * 刷新Fragment
	 */
	public void refresh() {
	}

	/**
	 * 通过TAG添加Fragment
	 */
	protected void navigateToTag(String tag) {
		// Looks the fragment up through the host router by tag and adds it without replacing and
		// without a back-stack entry.
		addFragment(fragmentRouter.findFragment(tag));
	}

	/**
	 * 通过TAG切换Fragment
	 */
	protected void switchToTag(String tag, boolean replace) {
		showFragment(fragmentRouter.findFragment(tag), replace);
	}

	/**
	 * 添加Fragment
	 */
	protected void addFragment(BaseFragment fragment) {
		// addFragment, showFragment and showFragmentWithStack all end in the router's showFragment
		// and differ only in the replace and addToBackStack flags they pass.
		showFragmentWithStack(fragment, false, false);
	}

	/**
	 * 切换Fragment
	 */
	protected void showFragment(BaseFragment fragment, boolean replace) {
		showFragmentWithStack(fragment, replace, false);
	}

	/**
	 * 切换Fragment
	 */
	protected void showFragmentWithStack(BaseFragment fragment, boolean replace, boolean addToBackStack) {
		fragmentRouter.showFragment(fragment, replace, addToBackStack);
	}

	/**
	 * 通过TAG查找Fragment
	 */
	protected BaseFragment findFragment(String tag) {
		return fragmentRouter.findFragment(tag);
	}

	// 显示Toast
	protected void showToast(String msg) {
		ToastUtil.show(activity, msg);
	}

	// 显示Toast
	protected void showToastDuration(String msg, boolean isLong) {
		ToastUtil.show(activity, msg, isLong);
	}

	// find指定 ResName 的View
	protected <T extends View> T findViewByName(String resName) {
		// The lookup is by resource name against the host Activity; findViewIn does the same
		// lookup inside a given view instead.
		return ResUtil.findActivityView(activity, resName);
	}

	// 在指定View中find指定 ResName 的View
	protected <T extends View> T findViewIn(View view, String resName) {
		return ResUtil.findView(view, resName);
	}

	// 根据 ResName 使用LayoutInflater 填充View
	protected <T extends View> T inflateViewByName(String resName, ViewGroup parent) {
		return ResUtil.inflateLayout(activity, resName, parent);
	}

	/**
	 * These helpers resolve resources by name through ResUtil against the stored activity, so they
	 * only work once initFragment has set it.
	 */
	protected int getLayoutId(String resName) {
		return ResUtil.getLayoutId(activity, resName);
	}

	protected Drawable getDrawable(String resName) {
		return ResUtil.getDrawable(activity, resName);
	}

	protected int getDrawableResId(String resName) {
		return ResUtil.getDrawableId(activity, resName);
	}

	protected String getString(String name) {
		return ResUtil.getString(activity, name);
	}

	protected String getFormattedString(String name, Object... args) {
		return ResUtil.getFormattedString(activity, name, args);
	}

	protected int getDimenId(String name) {
		return ResUtil.getDimenId(activity, name);
	}

	protected int getStyleId(String name) {
		return ResUtil.getStyleId(activity, name);
	}

	protected int getAnimId(String name) {
		return ResUtil.getAnimId(activity, name);
	}

	protected int getColorValue(String name) {
		return ResUtil.getColor(activity, name);
	}

	protected ColorStateList getColorStateList(String name) {
		return ResUtil.getColorStateList(activity, name);
	}

	protected int getRawId(String name) {
		return ResUtil.getRawId(activity, name);
	}

	protected int getArrayId(String name) {
		return ResUtil.getArrayId(activity, name);
	}

	// 显示View
	protected void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	// 设置隐藏View
	protected void setViewGone(View view, boolean gone) {
		if (view != null) {
			// gone true gives GONE and frees the space; false gives INVISIBLE and keeps it.
			// Neither case makes the view visible; showView does that.
			view.setVisibility(gone ? View.GONE : View.INVISIBLE);
		}
	}

	// 获取EditText内容
	protected String getEditText(EditText view) {
		// A null EditText yields an empty string rather than null.
		return view == null ? "" : view.getText().toString();
	}

	// 返回是否是竖屏
	protected boolean isPortrait() {
		return ActivityUtil.isPortrait(activity);
	}

	// 结束Activity
	protected void finishActivity() {
		// Skipped when the Activity is already finishing; finish is posted to the UI thread, so
		// callers on any thread, such as API callbacks, can use this.
		if (!activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}
	}

	/***********************************
	 * 提示框相关
	 ***********************************/

	// 显示提示框
	protected void showMessage(CharSequence msg) {
		// Untitled one-button dialog whose button only closes it; showMessageAndExit below does
		// the same and then calls exit.
		showDialogFull(null, msg, getString("my_sure"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	// 显示提示框，并在点击确定之后结束当前界面
	protected void showMessageAndExit(CharSequence msg) {
		showDialogFull(null, msg, getString("my_sure"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				exit();
			}
		});
	}

	/**
	 * 显示提示框
	 *
	 * @param title
	 *            标题
	 * @param msg
	 *            提示内容
	 * @param listener
	 *            点击按钮监听
	 */
	protected void showDialog(String title, CharSequence msg, DialogInterface.OnClickListener listener) {
		showDialogFull(title, msg, getString("my_sure"), listener);
	}

	// 显示提示框，使用默认按钮文案，无标题
	protected void showDialogDefault(CharSequence msg, DialogInterface.OnClickListener listener) {
		showDialogFull(null, msg, getString("my_sure"), listener);
	}

	// 显示提示框，无标题
	protected void showDialogWithButton(CharSequence msg, String btnTxt, DialogInterface.OnClickListener listener) {
		showDialogFull(null, msg, btnTxt, listener);
	}

	// 显示一个完整的提示框
	protected void showDialogFull(String title, CharSequence msg, String btnTxt, DialogInterface.OnClickListener listener) {
		// Every one-button variant above ends here; title may be null, and the button text
		// defaults to the my_sure string.
		MyDialog.showTitledOneButton(activity, title, msg, btnTxt, listener);
	}

	// 显示确认框
	protected void showConfirmDialog(CharSequence msg,
									 DialogInterface.OnClickListener left, DialogInterface.OnClickListener right) {
		// The left button gets the my_cancel text and the right button gets the my_sure text, each
		// with its own listener.
		showConfirmDialogWithButtons(msg, getString("my_cancel"), left, getString("my_sure"), right);
	}

	// 显示确认框
	protected void showConfirmDialogWithButtons(CharSequence msg, String leftBtn, DialogInterface.OnClickListener left,
												String rightBtn, DialogInterface.OnClickListener right) {
		showConfirmDialogFull(null, msg, leftBtn, left, rightBtn, right);
	}

	// 显示完整的确认框
	protected void showConfirmDialogFull(String title, CharSequence msg, String leftBtn,
										 DialogInterface.OnClickListener left, String rightBtn, DialogInterface.OnClickListener right) {
		MyDialog.showTitledTwoButtons(activity, title, msg, leftBtn, left,
				rightBtn, right);
	}

	/***********************************
	 * 圆圈Loading相关
	 ***********************************/

	// 显示Loading
	protected void showLoading() {
		showLoadingWithMessage(null);
	}

	// 显示Loading并设置提示
	protected void showLoadingWithMessage(String msg) {
		// The dialog is built once and reused while a reference is held, so msg only takes effect
		// when none exists; dismissLoading clears the reference, so the next call builds a new
		// dialog with the new message.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog.Builder(activity).setMessage(msg).build();
		}
		// Repeated calls while the dialog is showing do nothing.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	// 取消Loading
	protected void dismissLoading() {
		// The reference is cleared only when the dialog was actually showing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/***********************************
	 * 输入框相关
	 ***********************************/
	// 显示输入框自定义tip
	protected void showTip(View anchor, String msg) {
		// Closes any earlier tip first, so at most one popup is tracked; a touch outside the new
		// popup removes it through the same dismissTip.
		dismissTip();
		tipPopup = new InputErrorPopup(activity, anchor, msg, new InputErrorPopup.InputErrorListener() {
			@Override
			public void onOutsideTouch() {
				dismissTip();
			}
		});
		tipPopup.show();
	}

	// 隐藏输入框自定义tip
	protected void dismissTip() {
		if (tipPopup != null) {
			tipPopup.dismiss();
			tipPopup = null;
		}
	}

	// 设置按钮能否点击
	protected void setButtonEnabled(Button button, boolean enabled) {
		// Only the background changes, between the two drawables resolved in initFragment; the
		// button's own enabled flag is not touched here.
		updateButtonBackground(button, enabled);
	}

	// 更新按钮背景
	private void updateButtonBackground(Button button, boolean enabled) {
		if (button != null) {
			button.setBackgroundResource(enabled ?
					selectorBtnRes : forbiddenBtnRes);
		}
	}

	// 收起键盘
	protected void hideKeyboard() {
		// The focused view supplies the window token the input method needs; with nothing focused,
		// the keyboard is left as it is.
		if (activity.getCurrentFocus() != null) {
			((InputMethodManager) activity.getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
