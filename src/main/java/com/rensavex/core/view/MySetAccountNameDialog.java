/*
 * Asks the user for an account name in a dialog styled and laid out by resource name, and reports
 * the result through AccountNameListener. Each button closes the dialog before the listener runs.
 */
package com.rensavex.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rensavex.common.util.ResUtil;

/**
 * 公用输入账号信息对话框
 */
public class MySetAccountNameDialog extends Dialog{

	public MySetAccountNameDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public static void showAccountNameDialog(final Activity activity, final AccountNameListener listener){
		final MySetAccountNameDialog dialog = new MySetAccountNameDialog(activity, ResUtil.getStyleId(activity, "my_style_dialog"));
		View rootView = ResUtil.inflateLayout(activity, "my_set_account_name_dialog", (ViewGroup) null);
		final EditText inputEt = ResUtil.findView(rootView, "my_account_et");
		TextView leftBtn = ResUtil.findView(rootView, "my_left_btn");
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel reports null, letting the listener tell it apart from confirm with an
				// empty field, which reports an empty string.
				if(listener != null)
					listener.onAccountNameSet(null);
			}
		});

		TextView rightBtn = ResUtil.findView(rootView, "my_right_btn");
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener != null)
					listener.onAccountNameSet(inputEt.getText().toString());
			}
		});

		// The dialog keeps Dialog's default cancelability, so closing it with the back key calls
		// no listener.
		dialog.setContentView(rootView);
		dialog.show();
	}
	
	public interface AccountNameListener{
		void onAccountNameSet(String accountName);
	}
}
