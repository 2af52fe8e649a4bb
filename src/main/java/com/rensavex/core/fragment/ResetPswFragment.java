/*
 * Lets the user set a new password: phone and code come from the arguments and are sent with the
 * new password to AccountService.resetPassword. Both password fields share one text watcher that
 * re-runs validateInput. validateInput also copies the field text into newPsw and newPswConfirm,
 * and both the saved state and the submitted password come from those fields. On success, any
 * current session is logged out and the login screen replaces this activity.
 */
package com.rensavex.core.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.RegexUtil;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.AccountService;
import com.rensavex.core.activity.LoginActivity;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.view.SmallTitleBar;

public class ResetPswFragment extends BaseFragment implements TextWatcher, View.OnClickListener, SmallTitleBar.SmallTitleBarListener {
	public static final String FRAGMENT_NAME = "ResetPswFragment";

	/**
	 * Keys used both for the caller's arguments and for saving and restoring phone and code.
	 */
	public static final String PHONE_KEY = "phone";
	public static final String CODE_KEY = "code";

	private static final String NEW_PSW_KEY = "new_psw";
	private static final String NEW_PSW_CONFIRM_KEY = "new_psw_confirm";

	private SmallTitleBar titleBar;
	private EditText newPswEdit;
	private EditText confirmPswEdit;
	private Button submitButton;

	private String phone;
	private String code;
	private String newPsw;
	private String newPswConfirm;

	@Override
	public String getFragmentName() {
		return FRAGMENT_NAME;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Saved state wins over arguments; with neither, phone and code fall back to empty strings
		// and are sent as they are.
		if (savedInstanceState != null) {
			phone = savedInstanceState.getString(PHONE_KEY, "");
			code = savedInstanceState.getString(CODE_KEY, "");
			newPsw = savedInstanceState.getString(NEW_PSW_KEY, "");
			newPswConfirm = savedInstanceState.getString(NEW_PSW_CONFIRM_KEY, "");
		} else {
			Bundle bundle = getArguments();
			if (bundle == null) {
				phone = "";
				code = "";
			} else {
				phone = bundle.getString(PHONE_KEY, "");
				code = bundle.getString(CODE_KEY, "");
			}

			newPsw = "";
			newPswConfirm = "";
		}
	}

	@Override
	protected String getLayoutResName() {
		return "my_fragment_find_psw_change";
	}

	@Override
	protected void initView(View root, Bundle savedInstanceState) {
		titleBar = findViewIn(root, "my_title_bar");
		titleBar.setUp(activity, this);
		titleBar.setLeftIcon("my_title_back")
				.setCenterText(getString("my_reset_psw"))
				.setRightVisible(false);

		submitButton = findViewIn(root, "my_submit_btn");
		submitButton.setOnClickListener(this);

		newPswEdit = findViewIn(root, "my_new_et");
		newPswEdit.addTextChangedListener(this);

		confirmPswEdit = findViewIn(root, "my_confirm_et");
		confirmPswEdit.addTextChangedListener(this);
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {
		newPswEdit.setText(newPsw);
		confirmPswEdit.setText(newPswConfirm);
		updateSubmitButton();
	}

	@Override
	public void onBack() {
		// Back returns to the find-password step by tag instead of closing the screen.
		navigateToTag("FindPswFragment");
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}

		if (v.equals(submitButton)) {
			submitReset();
		}
	}

	private void submitReset() {
		if (validateInput(true)) {
			showLoading();
			// newPsw here is the value that validateInput has just read from the field.
			AccountService.resetPassword(activity, phone, code, newPsw, new ApiCallback<Void>() {

				@Override
				public void onSuccess(Void data) {
					dismissLoading();
					showToast(getString("my_reset_psw_success"));
					onResetSuccess();
				}

				@Override
				public void onError(int errorCode, String errMsg) {
					dismissLoading();
					showToast(errMsg);
				}

			});
		}
	}

	private void onResetSuccess() {
		// A logged-in session is logged out, with no callback, before the login screen opens.
		if (DataManager.getInstance().isLoggedIn(activity)) {
			AccountService.logout(activity, null);
		}

		goToLogin();
	}

	private void goToLogin() {
		LoginActivity.start(activity);
		finishActivity();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(PHONE_KEY, phone);
		outState.putString(CODE_KEY, code);
		outState.putString(NEW_PSW_KEY, newPsw);
		outState.putString(NEW_PSW_CONFIRM_KEY, newPswConfirm);

		super.onSaveInstanceState(outState);
	}

	private void updateSubmitButton() {
		if (newPswEdit == null || confirmPswEdit == null) {
			return;
		}

		if (!validateInput(false)) {
			setButtonEnabled(submitButton, false);
		} else {
			setButtonEnabled(submitButton, true);
		}
	}

	/**
	 * Runs the checks in order and stops at the first failure: non-empty, length 6 to 20
	 * inclusive, no '#', every char at most 255, confirmation non-empty, then both equal. For
	 * example, "abc12" fails on length, "abc#123" fails on the forbidden character, and "abc123"
	 * with confirmation "abc124" fails with the mismatch tip.
	 */
	private boolean validateInput(boolean showTip) {
		// The fields are refreshed on every call, and onSaveInstanceState and submitReset both
		// read them.
		newPsw = newPswEdit.getText().toString();
		newPswConfirm = confirmPswEdit.getText().toString();

		if (StringUtils.isEmpty(newPsw)) {
			if (showTip) {
				showTip(newPswEdit, getString("my_input_error_password_empty"));
			}
			return false;
		}

		if (newPsw.length() < 6 || newPsw.length() > 20) {
			if (showTip) {
				showTip(newPswEdit, getString("my_input_error_password_length_wrong"));
			}
			return false;
		}

		if (hasForbiddenCharacters(newPsw)) {
			if (showTip) {
				showTip(newPswEdit, getString("my_input_error_account_forbidden_characters"));
			}
			return false;
		}

		// Chars above 255 are rejected, so a Latin-1 letter such as é (233) passes while any CJK
		// character fails.
		for (char pswChar : newPsw.toCharArray()) {
			if (pswChar > 255) {
				if (showTip) {
					showTip(newPswEdit, getString("my_input_error_password_format_wrong"));
				}
				return false;
			}
		}

		if (StringUtils.isEmpty(newPswConfirm)) {
			if (showTip) {
				showTip(confirmPswEdit, getString("my_input_error_password_empty"));
			}
			return false;
		}

		if (!newPsw.equals(newPswConfirm)) {
			if (showTip) {
				showTip(confirmPswEdit, getString("my_input_error_psw_not_same"));
			}
			return false;
		}

		return true;
	}

	private boolean hasForbiddenCharacters(String psw) {
		// The pattern matches any text with at least one '#', in any position.
		return RegexUtil.matches("(.*)?[#]+(.*)?", psw);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A change in either field re-runs validation without tips to set the submit button.
		updateSubmitButton();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onLeftClick() {
		onBack();
	}

	@Override
	public void onRightClick() {
	}
}
