/*
 * Screen where a user with a bound phone requests an SMS code and submits it to remove the
 * binding. loadData first checks the cached user data: with no bound phone it shows a dialog that
 * leads to the bind center, otherwise it fills in the account, the masked phone and the
 * highlighted explanation, and it attaches itself to the shared countdown. Typing keeps the submit
 * button enabled only while the trimmed code is non-empty. A successful code request starts a
 * 60-second countdown that disables the code button, and a successful unbind stops it and moves to
 * the success fragment.
 */
package com.rensavex.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.AccountService;
import com.rensavex.core.activity.BindCenterActivity;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.bean.VerificationCodeData;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.CountdownHelper;
import com.rensavex.core.view.TitleBar;

/**
 *  ======================================================================
 *  
 *  二次解绑填写验证码界面
 *  
 *  ======================================================================
 */
public class UnBindFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
		CountdownHelper.CountDownListener, TitleBar.OnTitleBarClickListener {
	
	public static final String FRAGMENT_TAG = "UnBindFragment";

	private static final String KEY_PHONE = "phone";
	private static final String KEY_CODE = "code";
	private static final String KEY_SERVER_CODE = "server_code";
	
	private TitleBar titleBar;
	private TextView accountText;
	private TextView tipsText;
	private TextView phoneText;
	private EditText codeInput;
	private Button codeButton;
	private Button submitButton;
	
	/**
	 * Trimmed text of the code field, refreshed on every checkCode call. This is the value
	 * submitUnbind sends.
	 */
	private String inputCode;
	/**
	 * Code returned by the last successful SMS request. It is reset to empty before each new
	 * request and kept across saved state.
	 */
	private String serverCode;

	@Override
	public String getFragmentName() {
		return FRAGMENT_TAG;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
		// After recreation both codes come back from the bundle, with an empty string when a key
		// is missing.
		if (savedInstanceState != null) {
			serverCode = savedInstanceState.getString(KEY_SERVER_CODE, "");
			inputCode = savedInstanceState.getString(KEY_CODE, "");
		} else {
			inputCode = "";
			serverCode = "";
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(KEY_CODE, inputCode);
		outState.putString(KEY_SERVER_CODE, serverCode);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected String getLayoutResName() {
		return "my_fragment_unbind";
	}

	@Override
	protected void initView(View root, Bundle savedInstanceState) {
		
		titleBar = findViewIn(root, "my_title_bar");
		titleBar.setUp(activity, this);
		titleBar.setLeftIconVisible(true)
				.setLeftText(getString("my_unbind"))
				.setRightIconVisible(false);

		accountText = findViewIn(root, "my_account_tv");
		tipsText = findViewIn(root, "my_tips_btn");

		phoneText = findViewIn(root, "my_phone_tv");

		codeInput = findViewIn(root, "my_code_et");
		codeInput.addTextChangedListener(this);

		codeButton = findViewIn(root, "my_code_btn");
		codeButton.setOnClickListener(this);

		submitButton = findViewIn(root, "my_submit_btn");
		submitButton.setOnClickListener(this);
	}

	private void updateSubmitState() {
		if (submitButton != null) {
			// Called with showError false, so typing never pops an error tip; only the submit path
			// shows one.
			if (checkCode(false)) {
				setButtonEnabled(submitButton, true);
			} else {
				setButtonEnabled(submitButton, false);
			}
		}
	}

	private boolean checkCode(boolean showError) {

		boolean result = false;

		// Overwrites inputCode as a side effect, so a checkCode call right before sending keeps
		// the sent code current.
		inputCode = codeInput.getText().toString().trim();

		if (StringUtils.isEmpty(inputCode)) {
			if (showError) {
				showTip(codeInput, getString("my_input_error_code_empty"));
			}
		} else {
			result = true;
		}

		return result;
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {
		
		final UserData userData = DataManager.getInstance().getUserData(activity);

		// With no bound phone there is nothing to unbind. The views stay unfilled and the dialog
		// sends the user to the bind center instead.
		if (!userData.isBoundPhone()) {

			showDialogWithButton(getString("my_unbind_check"),
					getString("my_sure"), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							BindCenterActivity.start(activity);
							dialog.dismiss();
						}
					});

		} else {
			
			accountText.setText(userData.getUsername());
			// Uses the same mask arguments as the success toast, so both show the phone the same
			// way.
			phoneText.setText(StringUtils.mask(userData.getPhone(), 4, 4));
			
			tipsText.setText(StringUtils
					.highlight(getFormattedString(
							"my_unbind_explain", userData.getUsername()), 
							userData.getUsername(),
							getColorValue("my_purple_8370fd")));
			
			updateSubmitState();
			// Only registers this fragment as the listener of the shared helper. A countdown
			// starts only after a code request succeeds.
			registerCountDown();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		updateSubmitState();

		// the verification code has 5 characters
		if (StringUtils.length(s) == 5) {
			// Typing the fifth character, for example reaching "12345", closes the keyboard; any
			// other length leaves it open.
			hideKeyboard();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onTitleBarBack() {
		exit();
	}

	@Override
	public void onLeftClick() {
		exit();
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onClick(View v) {
		
		// Taps that isFastClick flags are dropped, so a quick double tap does not fire two
		// requests.
		if (ClickUtils.isFastClick()) {
			return;
		}

		if (v.equals(codeButton)) {

			requestCode();

		} else if (v.equals(submitButton)) {

			submitUnbind();
		}
	}

	private void requestCode() {
		
		// Cleared first, so a failed request leaves no code from an earlier request in place.
		serverCode = "";
		
		showLoading();
		
		final UserData userData = DataManager.getInstance().getUserData(activity);
		
		AccountService.requestSmsCode(activity, userData.getUserId(),
				userData.getSessionId(), userData.getUsername(),
				userData.getPhone(), 0,
				new ApiCallback<VerificationCodeData>() {

					@Override
					public void onSuccess(VerificationCodeData data) {
						dismissLoading();
						
						serverCode = data.getCode();
						
						showToast(getFormattedString("my_get_code_success", 
								StringUtils.mask(userData.getPhone(), 4, 4)));
						
						// The countdown starts only on success. On error the code button stays
						// usable for another try.
						startCountDown();
					}

					@Override
					public void onError(int code, String msg) {
						dismissLoading();
						
						showToast(msg);
					}
				});
	}

	private void submitUnbind() {
		
		// checkCode(true) shows the empty-code tip when needed and also refreshes inputCode, the
		// value sent below.
		if (checkCode(true)) {
			
			showLoading();
			
			final UserData userData = DataManager.getInstance().getUserData(activity);
			
			AccountService.unbindPhone(activity,
					userData.getPhone(), inputCode, new ApiCallback<Void>() {

						@Override
						public void onSuccess(Void data) {
							// Stopping the shared countdown before navigating keeps its ticks from
							// driving this fragment's button afterwards.
							stopCountDown();
							
							dismissLoading();
							
							navigateToTag(UnbindSuccessFragment.FRAGMENT_TAG);
						}

						@Override
						public void onError(int code, String msg) {
							dismissLoading();
							
							// A failed unbind keeps the user on this screen, with the entered code
							// still in the field.
							showMessage(msg);
						}
					});
		}
	}

	private void startCountDown() {
		// wait 60 seconds before a new code can be requested
		CountdownHelper.getInstance().start(60, this);
	}
	
	private void registerCountDown() {
		CountdownHelper.getInstance().setListener(this);
	}
	
	private void stopCountDown() {
		CountdownHelper.getInstance().stop();
	}
	
	@Override
	public void onPrepare() {
		// Turns off both clickability and the enabled look, so the button cannot be tapped while
		// the count runs.
		codeButton.setClickable(false);
		setButtonEnabled(codeButton, false);
	}

	@Override
	public void onTick(int second) {
		setButtonEnabled(codeButton, false);
		codeButton.setClickable(false);
		codeButton.setText(getFormattedString("my_get_code_count_down_text",
				String.valueOf(second)));
	}

	@Override
	public void onFinish() {
		// Restores the button and swaps its label to the resend text, so a new code can be
		// requested.
		setButtonEnabled(codeButton, true);
		codeButton.setClickable(true);
		codeButton.setText(getString("my_get_code_resend"));
	}
}
