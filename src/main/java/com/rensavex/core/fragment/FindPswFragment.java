/*
 * Runs the phone-verification step of password recovery. The user enters a phone number, requests
 * an SMS code and types it in; once the server confirms the code, a reset-password fragment is
 * added with the phone and code as arguments. Text watchers re-run checkInput without tips on
 * every keystroke to enable or disable the two buttons, while clicks run it with tips before any
 * network call. The phone, code and server code fields are saved to and restored from instance
 * state. A shared CountdownHelper singleton drives the code button through onPrepare, onTick and
 * onFinish, and loadData re-attaches this fragment as its listener.
 */
package com.rensavex.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.AccountService;
import com.rensavex.core.activity.CommonWebActivity;
import com.rensavex.core.activity.LoginActivity;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.VerificationCodeData;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.CountdownHelper;
import com.rensavex.core.view.SmallTitleBar;

public class FindPswFragment extends BaseFragment implements View.OnClickListener,
        CountdownHelper.CountDownListener, SmallTitleBar.SmallTitleBarListener {
    public static final String FRAGMENT_TAG = "FindPswFragment";

    /**
     * Bundle keys under which onSaveInstanceState stores the three string fields; initData reads
     * them back with an empty-string default.
     */
    private static final String SAVE_PHONE_KEY = "save_phone";
    private static final String SAVE_CODE_KEY = "save_code";

    private static final String SERVER_CODE_KEY = "server_code";
    private SmallTitleBar titleBar;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeButton;
    private Button submitButton;
    private TextView helpView;

    /**
     * phone and code are refreshed from the EditTexts only inside checkInput, so they hold the
     * last checked, trimmed text rather than the live field content.
     */
    private String phone;
    private String code;
    /**
     * Filled from the success callback of requestSmsCode, cleared before each new request and kept
     * across recreation.
     */
    private String serverCode;

    @Override
    public String getFragmentName() {
        return FRAGMENT_TAG;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing key yields an empty string, so none of the three fields is ever null after
        // initData.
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
        return "my_fragment_find_psw_main";
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // 标题栏
        titleBar = findViewIn(root, "my_title_bar");
        // Registers this fragment as the title bar listener, so the left icon reaches onLeftClick
        // and from there onBack.
        titleBar.setUp(activity, this);
        titleBar.setLeftIcon("my_title_back")
                .setCenterText(getString("my_verify_phone"))
                .setRightVisible(false);

        // 获取验证码
        codeButton = findViewIn(root, "my_code_btn");
        codeButton.setOnClickListener(this);

        // 提交
        submitButton = findViewIn(root, "my_submit_btn");
        submitButton.setOnClickListener(this);

        // 帮助
        helpView = findViewIn(root, "my_help_btn");
        helpView.setOnClickListener(this);

        // 手机号
        phoneEdit = findViewIn(root, "my_phone_et");
        // Every edit of the phone field re-validates silently, so the code button is enabled only
        // for a trimmed 11-character value starting with 1.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCodeButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 验证码
        codeEdit = findViewIn(root, "my_code_et");
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
                // Reaching five characters hides the soft keyboard, while the submit button only
                // needs a non-empty code.
                if (StringUtils.length(s) == 5) {
                    hideKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The restored values are written into the views before the button states are computed,
        // because checkInput reads the views rather than the fields.
        phoneEdit.setText(phone);

        codeEdit.setText(code);

        updateCodeButtonState();
        updateSubmitState();

        // Re-attaches to the singleton countdown, so a countdown started before recreation keeps
        // updating this instance's button.
        registerCountDown();
    }

    @Override
    public void onBack() {
        // Back opens the login screen and then exits, rather than only popping this fragment.
        LoginActivity.start(activity);
        exit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(SAVE_PHONE_KEY, phone);
        outState.putString(SAVE_CODE_KEY, code);
        outState.putString(SERVER_CODE_KEY, serverCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils.isFastClick reports a rapid tap, the click is dropped before any button
        // is dispatched.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.equals(codeButton)) {
            requestCode();
        } else if (v.equals(submitButton)) {
            verifyCode();
        } else if (v.equals(helpView)) {
            showWarmTip();
        }
    }

    /**
     * The dialog's button dismisses it and opens the appeal URL from the cached init data in a web
     * activity titled with the password-recovery string.
     */
    private void showWarmTip() {
        showDialog(getString("my_warm_tip"),
                buildWarmTipContent(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CommonWebActivity.startWithExit(activity,
                                getString("my_find_psw_title"),
                                DataManager.getInstance().getInitData(activity).getAppealUrl(),
                                true);
                    }
                });
    }

    /**
     * Formats the two highlight strings into the template and colours each one. indexOf means only
     * the first occurrence of each piece is coloured, and the template must contain both pieces
     * verbatim, or setSpan receives a start of -1.
     */
    private CharSequence buildWarmTipContent() {
        final String content1 = getString("my_find_password_warm_tip_content_1");
        final String content2 = getString("my_find_password_warm_tip_content_2");
        final String allContent = getFormattedString(
                "my_find_password_warm_tip", content1, content2);
        Spannable spannable = new SpannableString(allContent);
        spannable.setSpan(new ForegroundColorSpan(ResUtil.getColor(activity, "my_purple_8370fd")),
                allContent.indexOf(content1),
                allContent.indexOf(content1) + content1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ResUtil.getColor(activity, "my_purple_8370fd")),
                allContent.indexOf(content2),
                allContent.indexOf(content2) + content2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Validates the phone with visible tips and then requests an SMS code. On success the code is
     * stored, the masked phone is toasted and the countdown starts; on error only the server
     * message is shown, so the button stays available.
     */
    private void requestCode() {
        // 获取验证码
        if (checkInput(false, true)) {
            // Cleared before the request, so a failed request leaves no code from an earlier one.
            serverCode = "";
            showLoading();
            AccountService.requestSmsCode(activity, 0L, "", "",
                    phone, 2, new ApiCallback<VerificationCodeData>() {
                        @Override
                        public void onSuccess(VerificationCodeData data) {
                            dismissLoading();
                            serverCode = data.getCode();
                            showToast(getFormattedString("my_get_code_success",
                                    StringUtils.mask(phone, 4, 4)));
                            startCountDown();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            dismissLoading();
                            showToast(msg);
                        }
                    });
        }
    }

    private void startCountDown() {
        // Starts the shared countdown from 60, with ticks and the finish delivered to this
        // fragment.
        CountdownHelper.getInstance().start(60, this);
    }

    private void registerCountDown() {
        CountdownHelper.getInstance().setListener(this);
    }

    private void stopCountDown() {
        CountdownHelper.getInstance().stop();
    }

    /**
     * 校验验证码
     */
    private void verifyCode() {
        // Only the code field is checked here; phone keeps whatever the last phone check stored,
        // from the watcher or from requestCode.
        if (checkInput(true, true)) {
            showLoading();
            // 校验验证码
            // 打开重置密码界面
            AccountService.verifySmsCode(activity, phone, code, new ApiCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    // The countdown stops only after a successful verification, so a failed
                    // attempt keeps the resend timer running.
                    stopCountDown();
                    dismissLoading();

                    openResetPsw();
                }

                @Override
                public void onError(int code, String msg) {
                    dismissLoading();
                    showToast(msg);
                }
            });
        }
    }

    /**
     * The argument keys are plain literals, so the receiving fragment has to use the same
     * spelling.
     */
    private void openResetPsw() {
        ResetPswFragment fragment = new ResetPswFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("code", code);
        fragment.setArguments(args);
        addFragment(fragment);
    }

    /**
     * Skips the update while any of the three views is still unassigned.
     */
    private void updateSubmitState() {
        if (phoneEdit != null &&
                codeEdit != null &&
                submitButton != null) {
            // Silent code check; as a side effect it also stores the trimmed code in the code
            // field.
            if (checkInput(true, false)) {
                setButtonEnabled(submitButton, true);
            } else {
                setButtonEnabled(submitButton, false);
            }
        }
    }

    /**
     * codeButton is not null-checked here; it is assigned before phoneEdit in initView.
     */
    private void updateCodeButtonState() {
        if (phoneEdit != null) {
            if (checkInput(false, false)) {
                setButtonEnabled(codeButton, true);
            } else {
                setButtonEnabled(codeButton, false);
            }
        }
    }

    /**
     * 检测用户输入，无误返回true
     */
    private boolean checkInput(boolean isCode, boolean showTip) {
        if (!isCode) {
            // 验证手机号输入
            phone = phoneEdit.getText().toString().trim();
            if (StringUtils.isEmpty(phone)) {
                if (showTip) {
                    showTip(phoneEdit, getString("my_input_error_phone_empty"));
                }
                return false;
            } else if (!(phone.length() == 11 &&
                    phone.startsWith("1"))) {
                if (showTip) {
                    showTip(phoneEdit, getString("my_input_error_phone_format_wrong"));
                }
                return false;
            }
        } else {
            code = codeEdit.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                if (showTip) {
                    showTip(codeEdit, getString("my_input_error_code_empty"));
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPrepare() {
        // Called by the countdown before ticking begins; the button is made unclickable as well as
        // disabled.
        codeButton.setClickable(false);
        setButtonEnabled(codeButton, false);
    }

    @Override
    public void onTick(int remain) {
        // Each tick keeps the button locked and shows the remaining count in its label.
        setButtonEnabled(codeButton, false);
        codeButton.setClickable(false);
        codeButton.setText(getFormattedString("my_get_code_count_down_text",
                String.valueOf(remain)));
    }

    @Override
    public void onFinish() {
        // Unlocks the button and switches its label to the resend text.
        setButtonEnabled(codeButton, true);
        codeButton.setClickable(true);
        codeButton.setText(getString("my_get_code_resend"));
    }

    @Override
    public void onLeftClick() {
        onBack();
    }

    /**
     * The right item is hidden in initView, so nothing is done here.
     */
    @Override
    public void onRightClick() {

    }
}
