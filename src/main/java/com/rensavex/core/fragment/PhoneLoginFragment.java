/*
 * Lets a user sign in with a phone number and an SMS code: the phone field turns on the code
 * button, the code button asks AccountService for a code and starts a 60-second countdown, and the
 * submit button logs in with the phone and typed code. Validation in validateInput drives both
 * button states as the text changes and shows tips on the fields when a button is pressed. The
 * countdown lives in the shared CountdownHelper, which calls back into onPrepare, onTick and
 * onFinish to lock and relabel the code button; loadData reattaches this fragment as its listener.
 * On success the user info goes to SdkCore and the hosting activity is finished; the phone, typed
 * code and server code are kept across recreation.
 */
package com.rensavex.core.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.AccountService;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.bean.VerificationCodeData;
import com.rensavex.core.helper.CountdownHelper;
import com.rensavex.core.view.SmallTitleBar;
import com.rensavex.open.MyUserInfo;

/**
 *
 * 手机验证码登录
 */

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, CountdownHelper.CountDownListener
        , SmallTitleBar.SmallTitleBarListener{

    public static final String FRAGMENT_NAME = "PhoneLoginFragment";
    private static final String TAG = Logger.makeTag(FRAGMENT_NAME);

    private static final String PHONE_KEY = "phone";
    private static final String CODE_KEY = "code";
    private static final String SERVER_CODE_KEY = "server_code";

    private EditText phoneEt;
    private EditText codeEt;
    private Button codeBtn;
    private Button submitBtn;
    private SmallTitleBar titleBar;
    private String phone;
    private String code;
    /**
     * Code value returned by the server for the last request; cleared before each new request and
     * kept in the saved state.
     */
    private String serverCode;

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Restored fields default to empty strings, so later setText and length checks never see
        // null.
        if (savedInstanceState != null) {
            serverCode = savedInstanceState.getString(SERVER_CODE_KEY, "");
            phone = savedInstanceState.getString(PHONE_KEY, "");
            code = savedInstanceState.getString(CODE_KEY, "");
        } else {
            phone = "";
            code = "";
            serverCode = "";
        }
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_login_by_phone";
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        titleBar = findViewIn(contentView, "my_title_bar");
        titleBar.setUp(activity, this);
        titleBar.setLeftVisible(true)
                .setLeftIcon("my_title_back")
                .setCenterText(getString(
                        "my_login_by_phone_title"))
                .setRightIconVisible(false);

        phoneEt = findViewIn(contentView, "my_phone_et");
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit of the phone re-checks whether a code may be requested.
                updateCodeButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeEt = findViewIn(contentView, "my_code_et");
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();

                // The keyboard is hidden once five characters are typed into the code field.
                if (StringUtils.length(s) == 5) {//隐藏键盘
                    hideKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeBtn = findViewIn(contentView, "my_code_btn");
        codeBtn.setOnClickListener(this);

        submitBtn = findViewIn(contentView, "my_submit_btn");
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        phoneEt.setText(phone);
        // Setting the restored text fires the watchers; the explicit updates below cover the case
        // where the text does not change.
        codeEt.setText(code);

        updateCodeButton();
        updateSubmitButton();

        // Attaching to the shared countdown lets a countdown already running in the helper keep
        // updating this fragment's code button.
        registerCountDown();
    }

    private void updateCodeButton() {
        // Watchers may fire before every view is bound, so the checks stop when the fields are
        // still null.
        if (phoneEt == null) return;

        if (validateInput(false, false)) {
            setButtonEnabled(codeBtn, true);
        } else {
            setButtonEnabled(codeBtn, false);
        }
    }

    private void updateSubmitButton() {
        if (phoneEt == null || codeEt == null || submitBtn == null) return;

        if (validateInput(true, false)) {
            setButtonEnabled(submitBtn, true);
        } else {
            setButtonEnabled(submitBtn, false);
        }
    }

    /**
     * isCode chooses which field is checked; showTip only controls whether a failure is shown on
     * the field, the result is the same either way.
     */
    private boolean validateInput(boolean isCode, boolean showTip) {
        if (!isCode) {
            String inputPhone = phoneEt.getText().toString();

            if (StringUtils.isEmpty(inputPhone)) {
                if (showTip) {
                    showTip(phoneEt, getString("my_input_error_phone_empty"));
                }
                return false;
            } else if (inputPhone.length() != 11 || !inputPhone.startsWith("1")) {
                if (showTip) {
                    showTip(phoneEt, getString("my_input_error_phone_format_wrong"));
                }
                return false;
            }
        } else {
            // The code is trimmed, so a field holding only spaces counts as empty.
            String inputCode = codeEt.getText().toString().trim();

            if (StringUtils.isEmpty(inputCode)) {
                if (showTip) {
                    showTip(codeEt, getString("my_input_error_code_empty"));
                }
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(final View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.equals(codeBtn)) {
            requestSmsCode();
        } else if (v.equals(submitBtn)) {
            submitLogin();
        }
    }

    private void requestSmsCode() {
        if (!validateInput(false, true)) {
            return;
        }

        // The phone is captured at request time, and submitLogin later logs in with this value,
        // not the field's current text.
        phone = phoneEt.getText().toString();
        serverCode = "";
        showLoading();
        AccountService.requestSmsCode(activity, 0L, "", "", phone, 6, new ApiCallback<VerificationCodeData>() {
            @Override
            public void onSuccess(VerificationCodeData codeData) {
                dismissLoading();

                serverCode = codeData.getCode();

                // The toast shows the number masked by StringUtils.mask, keeping four characters
                // at each end visible.
                showToast(getFormattedString("my_get_code_success", StringUtils.mask(phone, 4, 4)));

                // The countdown only starts once the server has sent the code; on error the button
                // stays usable for another try.
                startCountDown();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissLoading();
                showToast(errorMsg);
            }
        });
    }

    private void startCountDown() {
        CountdownHelper.getInstance().start(60, this);
    }

    private void registerCountDown() {
        CountdownHelper.getInstance().setListener(this);
    }

    private void stopCountDown() {
        CountdownHelper.getInstance().stop();
    }

    private void submitLogin() {
        if (!validateInput(true, true)) {
            return;
        }

        // The trimmed code is stored so it can be written to the saved state.
        code = codeEt.getText().toString().trim();

        showLoading();
        // Disables the submit button for the duration of the request so the login cannot be sent
        // twice.
        setLoggingIn(true);

        AccountService.loginBySmsCode(activity, phone, code, new ApiCallback<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // The countdown is stopped only on success, since the activity is finished right
                // after.
                stopCountDown();
                dismissLoading();

                setLoggingIn(false);

                saveUserAndFinish(userData);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissLoading();

                setLoggingIn(false);

                showToast(errorMsg);
            }
        });
    }

    private void setLoggingIn(boolean loggingIn) {
        // Clickable and enabled state are switched together with the label, and both callbacks
        // switch them back.
        submitBtn.setClickable(!loggingIn);
        submitBtn.setText(getString(loggingIn ? "my_logging_in" : "my_login"));
        setButtonEnabled(submitBtn, !loggingIn);
    }

    private void saveUserAndFinish(UserData userData) {
        MyUserInfo myUserInfo = new MyUserInfo(userData.getOpenId(), userData.getUsername(), userData.getToken(), 0);
        // The application context is passed because the activity is finished on the next line.
        SdkCore.getInstance().onLoginSuccess(activity.getApplicationContext(), myUserInfo);
        finishActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(PHONE_KEY, phone);
        outState.putString(CODE_KEY, code);
        outState.putString(SERVER_CODE_KEY, serverCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the account login screen instead of closing the activity.
        navigateToTag("AccountLoginFragment");
    }

    @Override
    public void onPrepare() {
        // Locks the code button before the first tick arrives.
        codeBtn.setClickable(false);
        setButtonEnabled(codeBtn, false);
    }

    @Override
    public void onTick(int count) {
        setButtonEnabled(codeBtn, false);
        codeBtn.setClickable(false);
        // Each tick shows the remaining count in the label and keeps the button locked.
        codeBtn.setText(getFormattedString("my_get_code_count_down_text", String.valueOf(count)));
    }

    @Override
    public void onFinish() {
        // When the countdown ends the button is unlocked and relabelled for resending.
        setButtonEnabled(codeBtn, true);
        codeBtn.setClickable(true);
        codeBtn.setText(getString("my_get_code_resend"));
    }

    @Override
    public void onLeftClick() {
        // The title bar's left icon behaves like the system back button.
        onBackPressed();
    }

    @Override
    public void onRightClick() {

    }
}
