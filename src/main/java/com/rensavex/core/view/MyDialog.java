/*
 * Shows a styled alert dialog with a title, a scrollable message and one or two text buttons.
 * Every static show method ends in showTitledOneButton or showTitledTwoButtons, which fill a
 * private Builder and call build().show(). The Builder inflates the "my_dialog" layout, hides any
 * button whose text is empty, and routes button taps to DialogInterface click listeners with the
 * dialog as their first argument. A button given no listener closes the dialog when tapped.
 */
package com.rensavex.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.StringUtils;

/**
 * 公用提示框
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
	}

	public MyDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	protected MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 显示带单个按钮的对话框
	 * @param ctx
	 * @param msg 提示内容
	 * @param btnText 右侧按钮文本值
	 * @param route 点击回调
	 */
	public static void showOneButton(Context ctx, CharSequence msg, String btnText, DialogInterface.OnClickListener route){
		showTitledOneButton(ctx, null, msg, btnText, route);
	}
	
	/**
	 * 显示带单个按钮的对话框
	 * @param ctx
	 * @param title 提示标题
	 * @param msg 提示内容
	 * @param btnText 右侧按钮文本值
	 * @param route 点击回调
	 */
	public static void showTitledOneButton(Context ctx, String title, CharSequence msg, String btnText, DialogInterface.OnClickListener route){
		Builder builder = new Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Not cancelable, so the back key does nothing; a button whose listener was given closes
		// the dialog only if that listener calls dismiss.
		builder.setCancelable(false);
		builder.setRightButton(btnText, route);
		builder.build().show();
	}
	
	/**
	 * 显示带两个按钮的对话框
	 * @param ctx
	 * @param msg 提示内容
	 * @param leftBtnText 左侧按钮文本值
	 * @param leftListener 左侧按钮点击回调
	 * @param rightBtnText 右侧按钮文本值
	 * @param rightListener 右侧按钮点击回调
	 */
	public static void showTwoButtons(Context ctx, CharSequence msg, String leftBtnText, DialogInterface.OnClickListener leftListener, String rightBtnText, DialogInterface.OnClickListener rightListener){
		showTitledTwoButtons(ctx, null,  msg, leftBtnText, leftListener, rightBtnText, rightListener);
	}
	
	/**
	 * 显示带两个按钮的对话框(默认左侧取消,右侧确认)
	 * @param ctx
	 * @param msg 提示内容
	 * @param leftListener 左侧按钮点击回调
	 * @param rightListener 右侧按钮点击回调
	 */
	public static void showDefaultTwoButtons(Context ctx, CharSequence msg, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener){
		// Button texts come from the "my_cancel" and "my_sure" string resources, looked up by
		// name.
		showTitledTwoButtons(ctx, null,  msg, ResUtil.getString(ctx, "my_cancel"), leftListener, ResUtil.getString(ctx, "my_sure"), rightListener);
	}
	
	/**
	 * 显示带两个按钮的对话框
	 * @param ctx
	 * @param title 提示标题
	 * @param msg 提示内容
	 * @param leftBtnText 左侧按钮文本值
	 * @param leftListener 左侧按钮点击回调
	 * @param rightBtnText 右侧按钮文本值
	 * @param rightListener 右侧按钮点击回调
	 */
	public static void showTitledTwoButtons(Context ctx, String title, CharSequence msg, String leftBtnText, DialogInterface.OnClickListener leftListener, String rightBtnText, DialogInterface.OnClickListener rightListener){
		// ctx must be an Activity or this cast throws ClassCastException; while the Activity is
		// finishing nothing is shown, so neither listener ever runs.
		if (!((Activity) ctx).isFinishing()) {
			Builder builder = new Builder(ctx);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setCancelable(false);
			builder.setLeftButton(leftBtnText, leftListener);
			builder.setRightButton(rightBtnText, rightListener);
			builder.build().show();
		}
	}
	
	/**
	 * Builder
	 */
	private static class Builder {
		// 未传入点击回调的按钮点击后关闭对话框
		private static final DialogInterface.OnClickListener DISMISS = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		/**
		 * State gathered by the setters and read once in build(); all fields start null or false,
		 * so an unset button is hidden and the dialog is not cancelable by default.
		 */
		private Context context;
		private String title, leftBtnText, rightBtnText;
		private CharSequence message;
		private DialogInterface.OnClickListener leftListener, rightListener;
		private boolean cancelable;
		
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setRightButton(String btnText, DialogInterface.OnClickListener listener) {
			this.rightBtnText = btnText;
			// A null listener becomes DISMISS, e.g. setRightButton("OK", null) yields a button
			// that only closes the dialog.
			rightListener = listener != null ? listener : DISMISS;
			return this;
		}

		public Builder setLeftButton(String btnText, DialogInterface.OnClickListener listener) {
			this.leftBtnText = btnText;
			leftListener = listener != null ? listener : DISMISS;
			return this;
		}

		public MyDialog build() {
			final MyDialog dialog = new MyDialog(context, ResUtil.getStyleId(context, "my_style_dialog"));
			View rootView = ResUtil.inflateLayout(context, "my_dialog", (ViewGroup) null);
			dialog.setContentView(rootView);

			TextView contentTv = ResUtil.findView(rootView, "my_content_tv");
			TextView titleTv = ResUtil.findView(rootView, "my_title_tv");
			// A null or empty title shows the "my_tips" string instead.
			titleTv.setText(StringUtils.isEmpty(title) ? ResUtil.getString(context, "my_tips") : title);
			
			TextView leftBtn = ResUtil.findView(rootView, "my_left_btn");
			TextView rightBtn = ResUtil.findView(rootView, "my_right_btn");
			// Empty or null text hides the button with GONE, so a one-button dialog keeps only the
			// right button; the listener check below is always true once setRightButton ran,
			// because null was swapped for DISMISS.
			if (!StringUtils.isEmpty(rightBtnText)) {
				rightBtn.setText(rightBtnText);
				if (null != rightListener) {
					rightBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The right button reports BUTTON_POSITIVE and the left
							// BUTTON_NEGATIVE, so one listener can serve both by checking which.
							rightListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else
				rightBtn.setVisibility(View.GONE);

			if (!StringUtils.isEmpty(leftBtnText)) {
				leftBtn.setText(leftBtnText);
				if (null != leftListener) {
					leftBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							leftListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else
				leftBtn.setVisibility(View.GONE);

			// With no message the TextView keeps whatever text the layout gives it;
			// ScrollingMovementMethod lets a long message scroll inside the view.
			if (!StringUtils.isEmpty(message)) {
				contentTv.setText(message);
				contentTv.setMovementMethod(new ScrollingMovementMethod());
			}

			// Outside touches never close the dialog; the back key does only when
			// setCancelable(true) was called.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}
}
