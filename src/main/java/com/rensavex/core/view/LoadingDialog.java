/*
 * Creates a blocking loading dialog for an Activity: the nested Builder applies the
 * "my_style_loading" theme and inflates the "my_loading_dialog" layout, both looked up by name
 * through ResUtil, and returns the dialog unshown.
 */
package com.rensavex.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.rensavex.common.util.ResUtil;

public class LoadingDialog extends Dialog {
	public LoadingDialog(Activity act) {
		super(act);
	}
	
	public LoadingDialog(Activity act, int themeResId) {
		super(act, themeResId);
	}
	
	protected LoadingDialog(Activity act, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(act, cancelable, cancelListener);
	}
	
	/**
	 * Builder
	 */
	public static class Builder {
		private Activity activity;
		public Builder(Activity act){
			activity = act;
		}
		
		public Builder setMessage(String message) {
			return this;
		}
		
		public LoadingDialog build(){
			final LoadingDialog dialog = new LoadingDialog(activity, ResUtil.getStyleId(activity, "my_style_loading"));
			View rootView = ResUtil.inflateLayout(activity, "my_loading_dialog", (ViewGroup) null);
			dialog.setContentView(rootView);
			// Outside-touch and back-key cancel are both off, so the dialog stays until code calls
			// dismiss(); every caller that shows it must also close it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			return dialog;
		}
	}
}
