/*
 * Lets the user change the login password through three text fields: old, new and confirmation.
 * Every edit re-runs the validation quietly to enable or disable the submit button. That same
 * validation copies the current field text into the three string fields, which are what gets saved
 * across recreation and sent to the server. A submit click validates again with tips shown and, if
 * the input passes, calls AccountService behind a loading indicator. On success a dialog leads off
 * the page; on error the server message appears as a toast.
 */
package com.rensavex.core.fragment;

import android.content.DialogInterface;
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
import com.rensavex.core.api.ApiCallback;

public class ChangeLoginPswFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
    public static final String TAG = "ChangeLoginPswFragment";
    /**
     * Bundle keys under which the three typed values survive recreation of the fragment.
     */
    private static final String OLD_PSW_KEY = "old";
    private static final String NEW_PSW_KEY = "new";
    private static final String CONFIRM_PSW_KEY = "confirm";

    private EditText oldPswEt;
    private EditText newPswEt;
    private EditText confirmPswEt;
    private Button submitBtn;
    private String oldPsw;
    private String newPsw;
    private String confirmPsw;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // On a fresh start the values become empty strings, so loadData has non-null text to set;
        // on restore, a missing key yields null from Bundle.getString.
        if (savedInstanceState != null) {
            oldPsw = savedInstanceState.getString(OLD_PSW_KEY);
            newPsw = savedInstanceState.getString(NEW_PSW_KEY);
            confirmPsw = savedInstanceState.getString(CONFIRM_PSW_KEY);
        } else {
            oldPsw = "";
            newPsw = "";
            confirmPsw = "";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves whatever validateInput last copied from the fields, which the text listener
        // refreshes on every edit.
        outState.putString(OLD_PSW_KEY, oldPsw);
        outState.putString(NEW_PSW_KEY, newPsw);
        outState.putString(CONFIRM_PSW_KEY, confirmPsw);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_change_login_psw";
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        oldPswEt = findViewIn(rootView, "my_old_et");
        // The fragment itself listens to all three fields, so typing in any one of them re-checks
        // the whole form.
        oldPswEt.addTextChangedListener(this);
        newPswEt = findViewIn(rootView, "my_new_et");
        newPswEt.addTextChangedListener(this);
        confirmPswEt = findViewIn(rootView, "my_confirm_et");
        confirmPswEt.addTextChangedListener(this);
        submitBtn = findViewIn(rootView, "my_submit_btn");
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        oldPswEt.setText(oldPsw);
        newPswEt.setText(newPsw);
        confirmPswEt.setText(confirmPsw);
        // Sets the button state once all three fields are filled in, covering restored text.
        updateSubmitButton();
    }

    @Override
    public void onLeftButtonClick() {

    }

    /**
     * 更新提交按钮状态
     */
    private void updateSubmitButton() {
        // Text callbacks can arrive before all three fields have been looked up; until then the
        // button is left as it is.
        if (oldPswEt == null || newPswEt == null || confirmPswEt == null) {
            return;
        }
        if (!validateInput(false)) {
            setButtonEnabled(submitBtn, false);
        } else {
            setButtonEnabled(submitBtn, true);
        }
    }

    /**
     * 验证输入
     *
     * @param showTip 是否显示错误提示
     * @return 输入是否合法
     */
    private boolean validateInput(boolean showTip) {
        // Overwrites the three string fields with the current text, so later saving and submitting
        // use what is on screen.
        oldPsw = oldPswEt.getText().toString();
        newPsw = newPswEt.getText().toString();
        confirmPsw = confirmPswEt.getText().toString();
        // Checks run in a fixed order and stop at the first failure, so only one tip appears, on
        // the field at fault; a 5-character old password such as "abcde" fails here, as does one
        // longer than 20.
        if (StringUtils.isEmpty(oldPsw) || oldPsw.length() < 6 || oldPsw.length() > 20) {
            if (showTip) {
                showTip(oldPswEt, getString("my_input_error_old_psw_empty"));
            }
            return false;
        } else {
            // Any char above 255, outside the single-byte Latin-1 range, rejects the password.
            for (char c : oldPsw.toCharArray()) {
                if (c > 255) {
                    if (showTip) {
                        showTip(oldPswEt, getString("my_input_error_password_format_wrong"));
                    }
                    return false;
                }
            }
        }
        if (StringUtils.isEmpty(newPsw) || newPsw.length() < 6 || newPsw.length() > 20) {
            if (showTip) {
                showTip(newPswEt, getString("my_input_error_new_psw_empty"));
            }
            return false;
        } else {
            // A '#' anywhere in the new password rejects it, before the character-range check
            // runs.
            if (containsForbiddenChars(newPsw)) {
                if (showTip) {
                    showTip(newPswEt, getString("my_input_error_account_forbidden_characters"));
                }
                return false;
            } else {
                for (char c : newPsw.toCharArray()) {
                    if (c > 255) {
                        if (showTip) {
                            showTip(newPswEt, getString("my_input_error_password_format_wrong"));
                        }
                        return false;
                    }
                }
            }
        }
        // Reached only once both passwords are individually valid, so a mismatch is reported on
        // the confirmation field.
        if (!newPsw.equals(confirmPsw)) {
            if (showTip) {
                showTip(confirmPswEt, getString("my_input_error_psw_not_same"));
            }
            return false;
        }
        // Example: old "abc123" with new and confirm both "abc123" passes every earlier check and
        // fails only here, with the tip shown on the confirmation field.
        if (oldPsw.equals(newPsw)) {
            if (showTip) {
                showTip(confirmPswEt, getString("my_input_error_need_different_psw"));
            }
            return false;
        }
        return true;
    }

    /**
     * 是否包含禁止输入的特殊字符
     */
    private boolean containsForbiddenChars(String input) {
        // One or more '#' with optional text on either side, so the pattern matches any string
        // holding a '#'.
        return RegexUtil.matches("(.*)?[#]+(.*)?", input);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-validates silently on each change to any of the three fields.
        updateSubmitButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as coming too fast are dropped before reaching
        // submitChange.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(submitBtn)) {
            submitChange();
        }
    }

    private void submitChange() {
        // Validating with tips both tells the user what is wrong and refreshes oldPsw and newPsw,
        // which changePassword then sends.
        if (validateInput(true)) {
            changePassword();
        }
    }

    private void changePassword() {
        // The loading indicator is dismissed in both callbacks, success and error.
        showLoading();
        AccountService.changePassword(activity, oldPsw, newPsw, new ApiCallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                dismissLoading();
                // 弹窗
                showDialogWithButton(getString("my_change_login_psw_success"), getString("my_sure"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The page is left only after the user confirms the success dialog.
                        exit();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                dismissLoading();
                // The server's message is shown as is; the fields stay filled, so the user can
                // correct them and submit again.
                showToast(message);
            }
        });
    }
}
