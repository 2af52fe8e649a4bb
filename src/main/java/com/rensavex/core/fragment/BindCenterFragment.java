/*
 * Lets the logged-in user bind a phone number: they enter the phone, request an SMS code, type the
 * code and submit. Each edit in either field runs validateInput silently to enable or disable a
 * button, and each button click runs it again with error tips. validateInput also copies the field
 * text into phone and code, and those copies are what the network calls send. The three strings
 * survive recreation through the saved-state bundle and are written back into the fields in
 * loadData. The 60-second resend lock lives in the shared CountdownHelper, whose callbacks drive
 * the code button's text and enabled state.
 */
package com.rensavex.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.AccountService;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.bean.VerificationCodeData;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.CountdownHelper;
import com.rensavex.core.view.TitleBar;

public class BindCenterFragment extends BaseFragment implements View.OnClickListener, CountdownHelper.CountDownListener, TitleBar.OnTitleBarClickListener {
    public static final String TAG = "BindCenterFragment";

    /**
     * Bundle keys for the three strings that onSaveInstanceState writes and initData reads back.
     */
    private static final String PHONE_KEY = "phone";
    private static final String CODE_KEY = "code";
    private static final String SERVER_CODE_KEY = "server_code";

    private TitleBar titleBar;
    private TextView accountTv;
    private EditText phoneEt;
    private EditText codeEt;
    private Button codeBtn;
    private Button submitBtn;

    /**
     * phone and code hold the text last copied by validateInput, not necessarily what the fields
     * show at this moment.
     */
    private String phone;
    private String code;
    /**
     * Cleared before each code request and set from the response on success; it is saved and
     * restored with the other two strings.
     */
    private String serverCode;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing keys fall back to "", so all three strings are non-null once initData returns.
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
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(PHONE_KEY, phone);
        outState.putString(CODE_KEY, code);
        outState.putString(SERVER_CODE_KEY, serverCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_bind_center";
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        titleBar = findViewIn(rootView, "my_title_bar");
        titleBar.setUp(activity, this);
        titleBar.setLeftIconVisible(true)
                .setLeftText(getString("my_bind_title"))
                .setRightIconVisible(false);

        accountTv = findViewIn(rootView, "my_account_tv");

        phoneEt = findViewIn(rootView, "my_phone_et");
        // Every change to the phone field re-evaluates the code button, which also refreshes the
        // phone field through validateInput.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCodeButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeEt = findViewIn(rootView, "my_code_et");
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the code field re-evaluates the submit button and refreshes
                // code.
                updateSubmitButton();

                // 输入完自动隐藏键盘
                if (StringUtils.length(s) == 5) {
                    hideKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeBtn = findViewIn(rootView, "my_code_btn");
        codeBtn.setOnClickListener(this);

        submitBtn = findViewIn(rootView, "my_submit_btn");
        submitBtn.setOnClickListener(this);

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Writes the restored phone and code back into the fields, then syncs both buttons with
        // them.
        accountTv.setText(DataManager.getInstance().getUserData(activity).getUsername());
        phoneEt.setText(phone);
        codeEt.setText(code);
        updateCodeButton();
        updateSubmitButton();
        // Makes this fragment the countdown listener, so callbacks from the shared helper update
        // this instance's code button.
        registerCountDown();
    }

    @Override
    public void onLeftButtonClick() {
        exit();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that ClickUtils counts as too fast are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(codeBtn)) {
            requestCode();
        } else if (v.equals(submitBtn)) {
            submitBind();
        }
    }

    private void requestCode() {
        // Checks only the phone, with a tip on failure, and copies the current field text into
        // phone.
        if (!validateInput(false, true)) {
            return;
        }
        // Cleared first so a failed request leaves no earlier server code behind.
        serverCode = "";
        showLoading();
        UserData userData = DataManager.getInstance().getUserData(activity);
        // Sends the stored user id, session and username together with the new phone; the
        // countdown starts only if the request succeeds.
        AccountService.requestSmsCode(activity, userData.getUserId(),
                userData.getSessionId(), userData.getUsername(), phone, 1,
                new ApiCallback<VerificationCodeData>() {
                    @Override
                    public void onSuccess(VerificationCodeData data) {
                        dismissLoading();
                        serverCode = data.getCode();
                        showToast(getFormattedString("my_get_code_success", StringUtils.mask(phone, 4, 4)));
                        startCountDown();
                    }

                    @Override
                    public void onError(int code, String message) {
                        dismissLoading();
                        showToast(message);
                    }
                });
    }

    private void submitBind() {
        // Checks only the code; phone is already current, because every phone edit ran
        // validateInput and copied the field.
        if (!validateInput(true, true)) {
            return;
        }
        showLoading();
        AccountService.bindPhone(activity, phone, code, new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Stops the resend countdown before showing the result; the screen closes only
                // when the user taps the dialog button.
                stopCountDown();
                dismissLoading();

                String tip = getFormattedString("my_bind_success_tip",
                        DataManager.getInstance().getUserData(activity).getUsername(), phone);
                // The success tip contains the username and the phone, and the phone part is
                // highlighted in purple.
                Spannable spannable = StringUtils.highlight(tip, phone, getColorValue("my_purple_8370fd"));
                showDialogWithButton(spannable, getString("my_got_it"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exit();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                dismissLoading();
                showToast(message);
            }
        });
    }

    /**
     * 更新获取验证码按钮状态
     */
    private void updateCodeButton() {
        // Returns early until initView has bound the phone field.
        if (phoneEt == null) {
            return;
        }
        // Silent check, so editing never pops a tip, but phone is still overwritten with the field
        // text.
        if (validateInput(false, false)) {
            setButtonEnabled(codeBtn, true);
        } else {
            setButtonEnabled(codeBtn, false);
        }
    }

    /**
     * 根据参数验证手机或验证码输入值的合法性
     *
     * @param isCodeInput 是否是验证码输入
     * @param showTip     不合法时是否弹出错误提示
     * @return 输入值是否合法
     */
    private boolean validateInput(boolean isCodeInput, boolean showTip) {
        // A phone passes only if it is non-empty, exactly 11 characters and starts with "1"; it is
        // not trimmed, so " 1380000000" (a space plus 10 digits) has length 11 but fails the
        // prefix test.
        if (!isCodeInput) {
            phone = phoneEt.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                if (showTip) {
                    showTip(phoneEt, getString("my_input_error_phone_empty"));
                }
                return false;
            } else if (phone.length() != 11 || !phone.startsWith("1")) {
                if (showTip) {
                    showTip(phoneEt, getString("my_input_error_phone_format_wrong"));
                }
                return false;
            }
        } else {
            // The code is trimmed and only needs to be non-empty; this method applies no length
            // rule to it.
            code = codeEt.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                if (showTip) {
                    showTip(codeEt, getString("my_input_error_code_empty"));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 更新提交按钮状态
     */
    private void updateSubmitButton() {
        // Returns early until every view this check touches has been bound.
        if (phoneEt == null || codeEt == null || submitBtn == null) {
            return;
        }
        if (validateInput(true, false)) {
            setButtonEnabled(submitBtn, true);
        } else {
            setButtonEnabled(submitBtn, false);
        }
    }

    private void startCountDown() {
        // Starts a 60-second countdown and registers this fragment for its callbacks.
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
        // Locks the code button before the first tick arrives.
        codeBtn.setClickable(false);
        setButtonEnabled(codeBtn, false);
    }

    @Override
    public void onTick(int second) {
        // Disabling again on each tick means that if a phone edit lets updateCodeButton enable the
        // button, it stays enabled at most until the next tick.
        setButtonEnabled(codeBtn, false);
        codeBtn.setClickable(false);
        codeBtn.setText(getFormattedString("my_get_code_count_down_text", String.valueOf(second)));
    }

    @Override
    public void onFinish() {
        // Re-enables the button whether or not the current phone is valid, and changes its label
        // to the resend text.
        setButtonEnabled(codeBtn, true);
        codeBtn.setClickable(true);
        codeBtn.setText(getString("my_get_code_resend"));
    }

    /**
     * The title bar's back icon closes the screen, just like onLeftButtonClick.
     */
    @Override
    public void onLeftClick() {
        exit();
    }

    @Override
    public void onRightClick() {

    }
}
