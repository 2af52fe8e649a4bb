/*
 * Lets the user enter a phone number, request an SMS code for it and then submit that number with
 * the typed code to bind it to the current account. After a successful bind, or when the user taps
 * the title bar's skip text, it reports a login to SdkCore built from the stored user data and
 * closes. Text watchers on both fields re-run validate on every change to enable or disable the
 * code and submit buttons. The code button is also driven by the shared CountdownHelper singleton:
 * a successful request starts a countdown whose ticks lock the button, and its finish unlocks it
 * for resending. Phone, code, server code and launch mode are kept across recreation through the
 * saved-instance bundle.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.AccountService;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.bean.VerificationCodeData;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.CountdownHelper;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.view.SmallTitleBar;
import com.rensavex.open.MyUserInfo;

/**
 * 绑定手机界面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener,
        CountdownHelper.CountDownListener, SmallTitleBar.SmallTitleBarListener {

    /**
     * [参数]手机号
     */
    private static final String KEY_PHONE = "phone";
    /**
     * [参数]验证码
     */
    private static final String KEY_CODE = "code";
    /**
     * [参数]服务器返回的验证码
     */
    private static final String KEY_SERVER_CODE = "server_code";

    /**
     * [参数]是否是注册
     */
    private static final String KEY_FROM = "from";
    /**
     * Launch modes stored under KEY_FROM; loginAndFinish turns FROM_NORMAL into 0 and any other
     * value into 1 for MyUserInfo.
     */
    private static final int FROM_NORMAL = 0;
    private static final int FROM_REGISTER = 1;

    private SmallTitleBar titleBar;

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeButton;
    private Button submitButton;

    /**
     * Holds the number that a code was last requested for, not the live field text; submitBind
     * sends this value, so editing the field afterwards changes nothing until a new code is
     * requested.
     */
    private String phone;
    private String code;
    /**
     * Cleared before each code request and set from a successful response; saved and restored with
     * the other state.
     */
    private String serverCode;
    private int from;

    /**
     * 启动界面
     *
     * @param ctx            ctx
     * @param isRegistration 是否是注册之后的跳转
     */
    public static void start(Context ctx, boolean isRegistration) {
        Intent intent = new Intent(ctx, BindPhoneActivity.class);
        // isRegistration true gives FROM_REGISTER (1), false gives FROM_NORMAL (0).
        intent.putExtra(KEY_FROM, isRegistration ? FROM_REGISTER : FROM_NORMAL);
        SdkHelper.startIntent(ctx, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("my_activity_bind_phone"));
        // Must run before initData, which writes the restored phone and code back into the fields.
        restoreState(savedInstanceState);
        initViews();
        initData();
    }

    /**
     * When recreated, values come from the bundle with empty-string defaults; on a fresh launch
     * the fields start empty and only the mode is read from the intent, defaulting to FROM_NORMAL.
     */
    private void restoreState(final Bundle bundle) {
        if (bundle != null) {
            serverCode = bundle.getString(KEY_SERVER_CODE, "");
            phone = bundle.getString(KEY_PHONE, "");
            code = bundle.getString(KEY_CODE, "");
            from = bundle.getInt(KEY_FROM, FROM_NORMAL);
        } else {
            phone = "";
            code = "";
            serverCode = "";
            from = getIntent().getIntExtra(KEY_FROM, FROM_NORMAL);
        }
    }

    private void initViews() {
        titleBar = findViewByResName("my_title_bar");
        // Both icons are hidden and the skip text sits on the right, so onRightClick is the only
        // title bar action that does anything.
        titleBar.setUp(this, this);
        titleBar.setLeftIconVisible(false)
                .setCenterText(getString("my_bind_phone"))
                .setRightIconVisible(false)
                .setRightText(getString("my_skip"));

        codeButton = findViewByResName("my_code_btn");
        codeButton.setOnClickListener(this);

        submitButton = findViewByResName("my_submit_btn");
        submitButton.setOnClickListener(this);

        phoneEdit = findViewByResName("my_phone_et");
        phoneEdit.addTextChangedListener(new TextWatcher() {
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

        codeEdit = findViewByResName("my_code_et");
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
                // When the code field reaches exactly 5 characters the keyboard is hidden; shorter
                // or longer input leaves it open.
                if (StringUtils.length(s) == 5) {
                    hideKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 输入框内容改变时，判断获取验证码按钮是否可用
     */
    private void updateCodeButton() {
        // Guards against watcher calls before the field is assigned.
        if (phoneEdit != null) {
            // 如果当前输入框内容为空，或者不是手机号，则不可用
            if (validate(false, false)) {
                setButtonEnabled(codeButton, true);
            } else {
                setButtonEnabled(codeButton, false);
            }
        }
    }

    /**
     * 检验手机号/验证码输入框内容
     *
     * @param isCode  是否检验验证码
     * @param showTip 验证失败后是否显示提示
     * @return true, 手机号/验证码合法
     */
    private boolean validate(boolean isCode, boolean showTip) {
        // 如果当前输入框内容为空，或者不是手机号，则不可用
        if (!isCode) {
            // The phone is not trimmed, so a leading or trailing space makes it fail the length or
            // prefix check.
            final String phone = phoneEdit.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                if (showTip) {
                    showTip(phoneEdit, getString("my_input_error_phone_empty"));
                }
                return false;
            }
            // Accepts only 11 characters starting with '1': "13800000000" passes, "23800000000"
            // fails the prefix and "1380000000" (10 characters) fails the length.
            if (phone.length() != 11 || !phone.startsWith("1")) {
                if (showTip) {
                    showTip(phoneEdit, getString("my_input_error_phone_format_wrong"));
                }
                return false;
            }
        } else {
            // 如果当前输入框内容为空，或者不是合法的验证码
            final String inputCode = codeEdit.getText().toString().trim();
            // The code only has to be non-blank after trimming; its length and content are not
            // checked here.
            if (StringUtils.isEmpty(inputCode)) {
                if (showTip) {
                    showTip(codeEdit, getString("my_input_error_code_empty"));
                }
                return false;
            }
        }

        return true;
    }

    /**
     * 输入框内容改变时，判断提交按钮是否可用
     */
    private void updateSubmitButton() {
        if (phoneEdit != null && codeEdit != null && submitButton != null) {
            // 如果当前手机号输入框内容无效或者当前验证码输入框内容无效，则提交按钮不可用
            if (validate(true, false)) {
                setButtonEnabled(submitButton, true);
            } else {
                setButtonEnabled(submitButton, false);
            }
        }
    }

    /**
     * setText fires the watchers with the restored values. The explicit updates then settle both
     * buttons, and registering as the countdown listener sends the singleton's callbacks to this
     * instance.
     */
    private void initData() {
        phoneEdit.setText(phone);
        codeEdit.setText(code);
        updateCodeButton();
        updateSubmitButton();
        registerCountDown();
    }

    /**
     * 开启倒计时
     */
    private void startCountDown() {
        // The countdown starts from 60; onTick shows each remaining value on the code button.
        CountdownHelper.getInstance().start(60, this);
    }

    private void registerCountDown() {
        CountdownHelper.getInstance().setListener(this);
    }

    private void stopCountDown() {
        CountdownHelper.getInstance().stop();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils flags as too fast are dropped before dispatching.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.equals(codeButton)) {
            requestCode();
        } else if (v.equals(submitButton)) {
            submitBind();
        }
    }

    private void loginAndFinish() {
        // 登陆
        UserData userData = DataManager.getInstance().getUserData(this);
        // Built from stored user data; the fourth argument is 0 for a normal launch and 1 for one
        // after registration.
        MyUserInfo userInfo = new MyUserInfo(userData.getOpenId(),
                userData.getUsername(), userData.getToken(),
                from == FROM_NORMAL ? 0 : 1);
        SdkCore.getInstance().onLoginSuccess(getApplicationContext(), userInfo);
        finishSafely();
    }

    /**
     * Back is swallowed, so the screen can only be left by binding or skipping.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 发送获取验证码的请求
     */
    private void requestCode() {
        if (validate(false, true)) {
            phone = phoneEdit.getText().toString();
            // Cleared first so that a failed request does not leave the value from an earlier one.
            serverCode = "";
            showLoading();
            UserData userData = DataManager.getInstance().getUserData(this);
            // Sends the stored user id, session id and username with the validated phone and the
            // literal 1.
            AccountService.requestSmsCode(this,
                    userData.getUserId(),
                    userData.getSessionId(),
                    userData.getUsername(),
                    phone,
                    1,
                    new ApiCallback<VerificationCodeData>() {
                        @Override
                        public void onSuccess(VerificationCodeData data) {
                            hideLoading();
                            serverCode = data.getCode();
                            // The toast shows the phone passed through StringUtils.mask(phone, 4,
                            // 4) rather than the raw number.
                            showToast(getFormattedString("my_get_code_success",
                                    StringUtils.mask(phone, 4, 4)));
                            // The countdown starts only on success, so after an error the code
                            // button stays usable for a retry.
                            startCountDown();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            hideLoading();
                            showToast(msg);
                        }
                    });
        }
    }

    /**
     * 发送提交绑定的请求
     */
    private void submitBind() {
        if (validate(true, true)) {
            // Kept in the field so onSaveInstanceState can store it.
            code = codeEdit.getText().toString().trim();
            showLoading();
            // Binds the phone captured in requestCode together with the trimmed code.
            AccountService.bindPhone(this, phone, code, new ApiCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    // Stops the countdown before the screen closes.
                    stopCountDown();
                    hideLoading();
                    showToast(getString("my_bind_phone_success"));
                    loginAndFinish();
                }

                @Override
                public void onError(int code, String msg) {
                    // On failure the countdown keeps running and the user can correct the code and
                    // submit again.
                    hideLoading();
                    showToast(msg);
                }
            });
        }
    }

    /**
     * Left unhandled; the left icon is hidden in initViews.
     */
    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {
        loginAndFinish();
    }

    @Override
    public void onPrepare() {
        // Locks the code button before the first tick arrives.
        codeButton.setClickable(false);
        setButtonEnabled(codeButton, false);
    }

    @Override
    public void onTick(int remain) {
        setButtonEnabled(codeButton, false);
        codeButton.setClickable(false);
        codeButton.setText(getFormattedString("my_get_code_count_down_text", String.valueOf(remain)));
    }

    /**
     * Restores the button and changes its label to the resend text.
     */
    @Override
    public void onFinish() {
        setButtonEnabled(codeButton, true);
        codeButton.setClickable(true);
        codeButton.setText(getString("my_get_code_resend"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Mirrors restoreState: the same four keys are read back with empty or FROM_NORMAL
        // defaults.
        outState.putString(KEY_PHONE, phone);
        outState.putString(KEY_CODE, code);
        outState.putString(KEY_SERVER_CODE, serverCode);
        outState.putInt(KEY_FROM, from);
        super.onSaveInstanceState(outState);
    }
}
