/*
 * Drives phone-number sign-up: the user enters a phone, requests an SMS code, then types the code
 * and submits. A successful registration opens the set-password screen and finishes the host
 * activity. Text watchers on the two fields and the terms checkbox all feed validateInput, which
 * enables or disables the code and submit buttons. The phone sent at registration is the one
 * stored when the code was requested, and phone, code and serverCode survive recreation through
 * the saved-state bundle. A shared CountdownHelper drives the code button's disabled countdown and
 * its resend label through the CountDownListener callbacks.
 */
package com.rensavex.core.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.AccountService;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.activity.CommonWebActivity;
import com.rensavex.core.activity.LoginActivity;
import com.rensavex.core.activity.SetPswActivity;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.PhoneUserData;
import com.rensavex.core.bean.VerificationCodeData;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;
import com.rensavex.core.helper.CountdownHelper;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.view.SmallTitleBar;

public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener, CountdownHelper.CountDownListener, SmallTitleBar.SmallTitleBarListener {
	public static final String FRAGMENT_NAME = "PhoneRegisterFragment";
	/**
	 * Bundle keys under which onSaveInstanceState stores phone, code and serverCode; initData
	 * reads them back.
	 */
	private static final String SAVE_PHONE_KEY = "save_phone";
	private static final String SAVE_CODE_KEY = "save_code";
	private static final String SERVER_CODE_KEY = "server_code";

	private SmallTitleBar titleBar;

	private TextView sdkVersionText;
	private View titleLogo;
	private View otherBar;
	private TextView uaText;
	private ImageView uaIcon;
	private TextView uaButton;
	private TextView gotoLoginButton;
	private ImageView gotoLoginIcon;
	private TextView accountRegisterButton;
	private ImageView accountRegisterIcon;
	private Button codeButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button submitButton;

	/**
	 * Captured by requestCode when a code is requested; submitRegister sends this value, not the
	 * phone field's current text.
	 */
	private String phone;
	/**
	 * Trimmed code captured when the user submits.
	 */
	private String code;
	/**
	 * Code returned by the SMS request; it is cleared before each new request and kept across
	 * recreation.
	 */
	private String serverCode;

	/**
	 * Starts true in initData, and every validation fails while it is false.
	 */
	private boolean agreedToTerms;
	/**
	 * Read from init data; when true, loadData shows the title bar and hides the logo and other
	 * bar, and onBack goes to account registration instead of cancelling login.
	 */
	private boolean showLogoBar;

	/**
	 * Label for the account-register button, taken from init data or from the local string when
	 * that is empty.
	 */
	private String quickRegisterText;

	@Override
	public String getFragmentName() {
		return FRAGMENT_NAME;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Terms are pre-accepted on every start, fresh or restored, because this flag is not saved
		// in the bundle.
		agreedToTerms = true;

		GlobalData globalData = DataManager.getInstance().getGlobalData(activity);
		showLogoBar = globalData.getInitData().isShowQuickRegister();
		quickRegisterText = globalData.getInitData().getRegBtnText();
		if (StringUtils.isEmpty(quickRegisterText)) {
			quickRegisterText = getString("my_quick_register");
		}

		// A missing key falls back to an empty string, so the fields are never null.
		if (savedInstanceState != null) {
			phone = savedInstanceState.getString(SAVE_PHONE_KEY, "");
			code = savedInstanceState.getString(SAVE_CODE_KEY, "");
			serverCode = savedInstanceState.getString(SERVER_CODE_KEY, "");
		} else {
			phone = "";
			code = "";
			serverCode = "";
		}
	}

	@Override
	protected String getLayoutResName() {
		return "my_fragment_register_by_phone";
	}

	@Override
	protected void initView(View root, Bundle savedInstanceState) {
		titleBar = findViewIn(root, "my_title_bar");
		// Registering this fragment routes the back arrow to onLeftClick, which runs onBack.
		titleBar.setUp(activity, this);
		titleBar.setLeftVisible(true)
				.setLeftIcon("my_title_back")
				.setCenterText(getString("my_phone_register"))
				.setRightVisible(false);

		sdkVersionText = findViewIn(root, "my_sdk_version_tv");

		titleLogo = findViewIn(root, "my_title_logo");
		otherBar = findViewIn(root, "my_other_bar");

		uaText = findViewIn(root, "my_ua_tv");
		uaText.setOnClickListener(this);
		uaIcon = findViewIn(root, "my_ua_iv");
		uaIcon.setOnClickListener(this);
		uaButton = findViewIn(root, "my_ua_btn");
		uaButton.setOnClickListener(this);

		gotoLoginButton = findViewIn(root, "my_goto_login_btn");
		gotoLoginButton.setOnClickListener(this);
		gotoLoginIcon = findViewIn(root, "my_goto_login_iv");
		gotoLoginIcon.setOnClickListener(this);

		accountRegisterButton = findViewIn(root, "my_account_register_btn");
		accountRegisterButton.setOnClickListener(this);
		accountRegisterIcon = findViewIn(root, "my_account_register_iv");
		accountRegisterIcon.setOnClickListener(this);

		codeButton = findViewIn(root, "my_code_btn");
		codeButton.setOnClickListener(this);
		submitButton = findViewIn(root, "my_submit_btn");
		submitButton.setOnClickListener(this);
		phoneEdit = findViewIn(root, "my_phone_et");
		// A phone edit re-checks only the code button; the submit button's check looks at the code
		// field and the terms flag, not the phone.
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateCodeButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		codeEdit = findViewIn(root, "my_code_et");
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitButton();
				int codeLength = StringUtils.length(s);
				// The keyboard hides once the raw, untrimmed text reaches five characters; further
				// typing still updates the submit button.
				if (codeLength == 5) {
					hideKeyboard();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The null check returns early while the views are not yet bound.
	 */
	private void updateCodeButton() {
		if (phoneEdit == null) {
			return;
		}

		if (validateInput(false, false)) {
			setButtonEnabled(codeButton, true);
		} else {
			setButtonEnabled(codeButton, false);
		}
	}

	/**
	 * Enables submit when the trimmed code is non-empty and the terms are accepted.
	 */
	private void updateSubmitButton() {
		if (phoneEdit == null || codeEdit == null || submitButton == null) {
			return;
		}

		if (validateInput(true, false)) {
			setButtonEnabled(submitButton, true);
		} else {
			setButtonEnabled(submitButton, false);
		}
	}

	/**
	 * Checks the field chosen by isCode, then the terms flag, and returns false at the first
	 * failure; tips and toasts appear only when showTip is true. The phone must be exactly 11
	 * untrimmed characters starting with 1: "13912345678" passes, while "1391234567" (10
	 * characters) or "23912345678" fail with the format tip.
	 */
	private boolean validateInput(boolean isCode, boolean showTip) {
		if (isCode) {
			String codeStr = codeEdit.getText().toString().trim();
			if (StringUtils.isEmpty(codeStr)) {
				if (showTip) {
					showTip(codeEdit, getString("my_input_error_code_empty"));
				}

				return false;
			}
		} else {
			String phoneStr = phoneEdit.getText().toString();
			if (StringUtils.isEmpty(phoneStr)) {
				if (showTip) {
					showTip(phoneEdit, getString("my_input_error_phone_empty"));
				}

				return false;
			}
			if (phoneStr.length() != 11 || !phoneStr.startsWith("1")) {
				if (showTip) {
					showTip(phoneEdit, getString("my_input_error_phone_format_wrong"));
				}

				return false;
			}
		}

		// This check runs after the field check, so a field error is reported first; a valid field
		// with the terms unticked still fails, with a toast instead of an inline tip.
		if (!agreedToTerms) {
			if (showTip) {
				showToast(getString("my_user_agreement_tip"));
			}

			return false;
		}

		return true;
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {
		if (showLogoBar) {
			setViewGone(titleLogo, true);
			setViewGone(otherBar, true);
			showView(titleBar);
		} else {
			setViewGone(titleBar, true);
			showView(titleLogo);
			showView(otherBar);
		}

		accountRegisterButton.setText(quickRegisterText);

		sdkVersionText.setText(SdkHelper.getSdkVersion(activity));

		// Setting the restored text fires the watchers, and the explicit calls then set both
		// buttons from the restored fields.
		phoneEdit.setText(phone);
		codeEdit.setText(code);
		updateCodeButton();
		updateSubmitButton();

		// Reattaches this fragment to the shared countdown, so a countdown that is already running
		// keeps updating this instance's code button.
		registerCountDown();
	}

	/**
	 * Every validation depends on the flag, so both buttons are re-checked after the icon is
	 * swapped.
	 */
	private void toggleAgreement() {
		agreedToTerms = !agreedToTerms;
		updateAgreementIcon();
		updateCodeButton();
		updateSubmitButton();
	}

	private void updateAgreementIcon() {
		String resName;
		if (agreedToTerms) {
			resName = "my_checkbox_checked";
		} else {
			resName = "my_checkbox_unchecked";
		}
		uaIcon.setImageResource(getDrawableResId(resName));
	}

	@Override
	public void onBack() {
		if (showLogoBar) {
			goToAccountRegister();
		} else {
			// In the mode without the title bar, leaving reports a login cancellation to the SDK
			// before the screen closes.
			SdkCore.getInstance().callbackLoginCancel();

			exit();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(SERVER_CODE_KEY, serverCode);
		outState.putString(SAVE_PHONE_KEY, phone);
		outState.putString(SAVE_CODE_KEY, code);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		// ClickUtils treats a click that comes too soon after the previous one as a fast click,
		// and it is dropped.
		if (ClickUtils.isFastClick()) {
			return;
		}

		if (v.equals(gotoLoginButton) || v.equals(gotoLoginIcon)) {
			goToLogin();
		} else if (v.equals(accountRegisterButton) || v.equals(accountRegisterIcon)) {
			goToAccountRegister();
		} else if (v.equals(codeButton)) {
			requestCode();
		} else if (v.equals(submitButton)) {
			submitRegister();
		} else if (v.equals(uaText) || v.equals(uaIcon)) {
			toggleAgreement();
		} else if (v.equals(uaButton)) {
			openUserAgreement();
		}
	}

	private void goToAccountRegister() {
		navigateToTag("AccountRegisterFragment");
	}

	private void requestCode() {
		if (validateInput(false, true)) {
			phone = phoneEdit.getText().toString();
			// reset server code
			serverCode = "";
			showLoading();
			// On success the returned code goes into serverCode, a toast shows the phone masked by
			// StringUtils.mask, and the countdown starts; on error only the server message is
			// shown.
			AccountService.requestSmsCode(activity, 0L, "", "", this.phone, 5, new ApiCallback<VerificationCodeData>() {

				@Override
				public void onSuccess(VerificationCodeData data) {
					dismissLoading();
					serverCode = data.getCode();
					showToast(getFormattedString("my_get_code_success", StringUtils.mask(phone, 4, 4)));

					startCountDown();
				}

				@Override
				public void onError(int errorCode, String errMsg) {
					dismissLoading();
					showToast(errMsg);
				}
			});
		}
	}

	private void startCountDown() {
		// Starts the shared countdown from 60 with this fragment as listener; onPrepare, onTick
		// and onFinish then drive the code button.
		CountdownHelper.getInstance().start(60, this);
	}

	private void registerCountDown() {
		CountdownHelper.getInstance().setListener(this);
	}

	private void stopCountDown() {
		CountdownHelper.getInstance().stop();
	}

	private void submitRegister() {
		// The trimmed code is sent together with the phone stored by requestCode, so editing the
		// phone field after requesting a code does not change what is submitted.
		if (validateInput(true, true)) {
			code = codeEdit.getText().toString().trim();
			showLoading();
			AccountService.registerByPhoneCode(activity, phone, code, new ApiCallback<PhoneUserData>() {

				@Override
				public void onSuccess(PhoneUserData data) {
					// The shared countdown is stopped because this screen is about to close.
					stopCountDown();

					dismissLoading();

					handleRegisterSuccess(data);
				}

				@Override
				public void onError(int errorCode, String errMsg) {
					dismissLoading();
					showToast(errMsg);
				}

			});
		}
	}

	private void handleRegisterSuccess(PhoneUserData data) {
		// Passes the new account's id and username to the set-password screen, then finishes the
		// current activity.
		SetPswActivity.start(activity, data.getUserId(), data.getUsername());
		finishActivity();
	}

	private void goToLogin() {
		LoginActivity.start(activity);

		exit();
	}

	private void openUserAgreement() {
		CommonWebActivity.startWithExit(activity, getString("my_user_agreement_title"), DataManager.getInstance().getInitData(activity).getUserAgreementUrl(), true);
	}

	@Override
	public void onPrepare() {
		// Disables the code button and its clicks before the first tick arrives.
		codeButton.setClickable(false);
		setButtonEnabled(codeButton, false);
	}

	@Override
	public void onTick(int left) {
		// Each tick keeps the button disabled and puts the remaining count into the countdown
		// label.
		setButtonEnabled(codeButton, false);
		codeButton.setClickable(false);
		codeButton.setText(getFormattedString("my_get_code_count_down_text", String.valueOf(left)));
	}

	@Override
	public void onFinish() {
		// When the countdown ends, the button becomes clickable again with the resend label.
		setButtonEnabled(codeButton, true);
		codeButton.setClickable(true);
		codeButton.setText(getString("my_get_code_resend"));
	}

	@Override
	public void onLeftClick() {
		onBack();
	}

	/**
	 * The right action is hidden in initView, so there is nothing to handle.
	 */
	@Override
	public void onRightClick() {
	}
}
