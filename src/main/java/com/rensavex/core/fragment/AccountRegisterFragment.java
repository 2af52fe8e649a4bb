/*
 * Shows the account-registration screen, prefilled with a random guest account or with values
 * restored from saved state, and registers the typed credentials. Every text change and agreement
 * toggle runs validateInput, which copies both inputs into the account and password fields and
 * enables the submit button only when all input rules pass. On submit the same checks run again
 * with tips shown, then AccountService.registerAccount is called. isLoginPageFlow, read from the
 * global init data, decides the layout, what back does, and whether a successful registration logs
 * in at once or opens the bind-phone screen.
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
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.RegexUtil;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.AccountService;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.activity.BindPhoneActivity;
import com.rensavex.core.activity.CommonWebActivity;
import com.rensavex.core.activity.LoginActivity;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.AccountInfo;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;
import com.rensavex.core.view.SmallTitleBar;
import com.rensavex.open.MyUserInfo;

/**
 * 账号注册界面，根据配置显示不同的页面 <br>
 * 注册成功后，直接登录或跳转至绑定手机页面 <br>
 */

public class AccountRegisterFragment extends BaseFragment implements TextWatcher, View.OnClickListener, SmallTitleBar.SmallTitleBarListener {
    /**
     * Used both to build the log tag and as the value returned by getFragmentName.
     */
    public static final String FRAGMENT_NAME = "AccountRegisterFragment";

    private static final String TAG = Logger.makeTag(FRAGMENT_NAME);
    /**
     * Keys under which onSaveInstanceState stores the credentials and initData reads them back.
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";

    private EditText accountInput;//账号输入框
    private ImageView accountDeleteIcon;//删除账号图标
    private EditText passwordInput;//密码输入框
    private ImageView passwordDeleteIcon;//删除密码图标
    private Button submitButton;//完成按钮
    private TextView phoneRegisterText;//手机注册文本
    private ImageView phoneRegisterIcon;//手机注册图标
    private TextView userAgreementButton;//用户协议按钮
    private ImageView userAgreementCheckbox;//用户协议复选框
    private TextView userAgreementText;//用户协议文本
    private TextView gotoLoginText;//跳转到登录
    private ImageView gotoLoginIcon;//跳转到登录图标
    private TextView sdkVersionText;//sdk版本
    private SmallTitleBar titleBar;
    private View otherBar;
    private View titleLogo;//标题logo

    /**
     * Set from the init data's quick-register flag; in this mode the small title bar is hidden,
     * back cancels login, and registration logs in directly.
     */
    private boolean isLoginPageFlow;//为true时隐藏标题栏，注册成功后直接登录
    /**
     * Starts as true in initData, so the agreement box is shown checked and does not block the
     * first submit.
     */
    private boolean agreementAccepted;//用户协议状态
    private String versionName;//sdk版本名称
    private String titleText;//默认标题文案
    /**
     * Filled in initData, then overwritten with the current input text each time validateInput
     * runs.
     */
    private String account;//默认账号
    private String password;//默认密码

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    protected void initData(Bundle state) {
        // Reset here rather than restored from the Bundle, so a recreated screen always shows the
        // agreement accepted again.
        agreementAccepted = true;
        //全局数据
        GlobalData global = DataManager.getInstance().getGlobalData(activity);
        isLoginPageFlow = global.getInitData().isShowQuickRegister();
        //sdk版本
        if (global.isPluginMode()) {
            // In plugin mode the shown version label carries an extra suffix; otherwise it is the
            // plain version.
            versionName = "V5.1.3(P213)";
        } else {
            versionName = "V5.1.3";
        }
        //标题
        titleText = global.getInitData().getRegBtnText();
        // When the configured register text is empty, the title falls back to the localized
        // quick-register string.
        if (StringUtils.isEmpty(titleText))
            titleText = getString("my_quick_register");

        //从保存的Bundle中获取默认账号、密码
        if (state != null) {
            // A restored state skips guest generation; a missing key yields an empty string, which
            // later fails the empty-account check.
            account = state.getString(KEY_ACCOUNT, "");
            password = state.getString(KEY_PASSWORD, "");
        } else {
            //随机生成一个游客账号
            AccountInfo guest = AccountService.createGuestAccount();
            account = guest.getUsername();
            password = guest.getPsw();
        }
        Logger.d(TAG, "initData: account=%s", account);
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_register_by_account";
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        titleBar = findViewIn(view, "my_title_bar");
        titleBar.setUp(activity, this);
        titleBar.setLeftIconVisible(true).setLeftIcon("my_title_back").setCenterText(titleText).setRightIconVisible(false);

        sdkVersionText = findViewIn(view, "my_sdk_version_tv");
        titleLogo = findViewIn(view, "my_title_logo");
        otherBar = findViewIn(view, "my_other_bar");

        gotoLoginText = findViewIn(view, "my_goto_login_btn");
        gotoLoginText.setOnClickListener(this);
        gotoLoginIcon = findViewIn(view, "my_goto_login_iv");
        gotoLoginIcon.setOnClickListener(this);

        phoneRegisterText = findViewIn(view, "my_phone_register_btn");
        phoneRegisterText.setOnClickListener(this);
        phoneRegisterIcon = findViewIn(view, "my_phone_register_iv");
        phoneRegisterIcon.setOnClickListener(this);

        accountDeleteIcon = findViewIn(view, "my_account_delete_iv");
        accountDeleteIcon.setOnClickListener(this);
        passwordDeleteIcon = findViewIn(view, "my_psw_delete_iv");
        passwordDeleteIcon.setOnClickListener(this);

        submitButton = findViewIn(view, "my_submit_btn");
        submitButton.setOnClickListener(this);

        userAgreementText = findViewIn(view, "my_ua_tv");
        userAgreementText.setOnClickListener(this);
        userAgreementCheckbox = findViewIn(view, "my_ua_iv");
        userAgreementCheckbox.setOnClickListener(this);
        userAgreementButton = findViewIn(view, "my_ua_btn");
        userAgreementButton.setOnClickListener(this);

        // setText fires onTextChanged; on this first call passwordInput is still null, so
        // updateSubmitState's null guard skips validation until the password text is set below.
        accountInput = findViewIn(view, "my_account_et");
        accountInput.addTextChangedListener(this);
        accountInput.setText(account);
        passwordInput = findViewIn(view, "my_password_et");
        passwordInput.addTextChangedListener(this);
        passwordInput.setText(password);
    }

    @Override
    protected void loadData(Bundle state) {
        sdkVersionText.setText(versionName);
        // The text is set again here, which re-triggers the watcher, so the submit button state is
        // recomputed once all views exist.
        accountInput.setText(account);
        passwordInput.setText(password);
        refreshCheckbox();

        // Exactly one of the two header styles stays visible: the small title bar, or the logo
        // together with the bottom bar.
        if (isLoginPageFlow) {
            //隐藏标题栏，显示标题logo和底部栏
            setViewGone(titleBar, true);
            showView(titleLogo);
            showView(otherBar);
        } else {
            //隐藏标题logo和底部栏，显示标题栏
            setViewGone(titleLogo, true);
            setViewGone(otherBar, true);
            showView(titleBar);
        }
    }

    private void refreshCheckbox() {
        // Picks the drawable by name from the current agreement flag; called on load and on every
        // toggle.
        String key = agreementAccepted ? "my_checkbox_checked" : "my_checkbox_unchecked";
        userAgreementCheckbox.setImageResource(getDrawableResId(key));
    }

    /**
     * 返回上一页或关闭
     */
    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onBackPressed() {
        // In the quick-register flow, back reports a cancelled login through SdkCore before
        // closing; otherwise it moves to the phone-register page.
        if (isLoginPageFlow) {    //取消登录回调并关闭页面
            SdkCore.getInstance().callbackLoginCancel();
            exit();
        } else {
            //跳转至手机注册页面
            navigateToTag("PhoneRegisterFragment");
        }
    }

    //保存账号、密码
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Because validateInput copies the inputs on every text change, these fields hold what the
        // user last typed, which initData reads back on recreation.
        outState.putString(KEY_ACCOUNT, account);
        outState.putString(KEY_PASSWORD, password);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickUtils judges too fast are dropped, which keeps a double tap on submit
        // from sending two registrations.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view.equals(passwordDeleteIcon)) { //删除密码
            clearPassword();
        } else if (view.equals(accountDeleteIcon)) { //删除账号
            clearAccount();
        } else if (view.equals(userAgreementText) || view.equals(userAgreementCheckbox)) { //协议
            toggleAgreement();
        } else if (view.equals(userAgreementButton)) { //用户协议
            openUserAgreement();
        } else if (view.equals(submitButton)) {       //完成
            submitRegister();
        } else if (view.equals(gotoLoginText) || view.equals(gotoLoginIcon)) { //跳转到登录界面
            goLogin();
        } else if (view.equals(phoneRegisterText) || view.equals(phoneRegisterIcon)) { //跳转到手机注册
            goPhoneRegister();
        }
    }

    private void toggleAgreement() {
        // Flipping the flag must also redraw the checkbox and re-run validation, since the
        // agreement is the last rule in validateInput.
        agreementAccepted = !agreementAccepted;
        refreshCheckbox();
        updateSubmitState();
    }

    private void goPhoneRegister() {
        navigateToTag("PhoneRegisterFragment");
    }

    private void goLogin() {
        LoginActivity.start(activity);
        exit();
    }

    /**
     * 完成注册 <br>
     * 注册成功后，根据配置直接登录或跳转至绑定手机页面
     */
    private void submitRegister() {
        // Shows a tip for the first rule that fails and stops; on success, account and password
        // already hold the current input text.
        if (!validateInput(true)) {
            return;
        }

        showLoading();

        AccountService.registerAccount(activity, account, password, new ApiCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                handleRegisterSuccess(data);
            }

            public void handleRegisterSuccess(UserData userData) {
                dismissLoading();//隐藏加载框

                // The same flag that chose the layout decides the outcome: direct login, or bind
                // phone with exit.
                if (isLoginPageFlow) {
                    //直接登录
                    loginWithUserData(userData);
                } else {
                    //跳转至绑定手机页面
                    goBindPhone();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The server message is shown as given; the form keeps its values so the user can
                // edit and resubmit.
                dismissLoading();//隐藏加载框
                showToast(msg);
            }
        });
    }

    //跳转至绑定手机页面
    private void goBindPhone() {
        BindPhoneActivity.start(activity, true);
        exit();
    }

    //用注册得到的用户数据完成登录
    private void loginWithUserData(UserData userData) {
        // Builds the login result from the registration response's openId, username and token,
        // hands it to SdkCore, then closes the page.
        MyUserInfo userInfo = new MyUserInfo(
                userData.getOpenId(),
                userData.getUsername(),
                userData.getToken(),
                1
        );
        SdkCore.getInstance().onLoginSuccess(activity.getApplicationContext(), userInfo);
        exit();
    }

    private void clearAccount() {
        // The null guard covers clicks before initView; clearing the text also fires the watcher,
        // which disables the submit button.
        if (accountInput != null) accountInput.setText("");
    }

    private void clearPassword() {
        if (passwordInput != null) passwordInput.setText("");
    }

    private void openUserAgreement() {
        CommonWebActivity.startWithExit(activity, getString("my_user_agreement_title"),
                DataManager.getInstance().getInitData(activity).getUserAgreementUrl(), true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke in either field re-runs validation without tips, only to refresh the
        // button.
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 校验按钮状态并刷新状态
     */
    private void updateSubmitState() {
        // All three views must exist; the watcher can fire while initView is still assigning them.
        if (accountInput != null && passwordInput != null && submitButton != null) {
            if (!validateInput(false)) {
                setButtonEnabled(submitButton, false);
            } else {
                setButtonEnabled(submitButton, true);
            }
        }
    }

    /**
     * 输入框校验 <br>
     * <p>
     * 账号 ：非空&长度不能小于6个字符&能包含字母 密码：非空&长度不能小于6个字符或者大于20个字符
     *
     * @param showTips 是否显示错误提示
     * @return true-校验通过；false-校验不通过
     */
    private boolean validateInput(boolean showTips) {
        // Rules are checked in a fixed order and the first failure wins. For example, "abc12"
        // fails the length check; "123456" passes length but fails the letter check; "user01" with
        // password "pass#123" fails the '#' check.
        account = accountInput.getText().toString();
        password = passwordInput.getText().toString();

        // 账号非空
        if (StringUtils.isEmpty(account)) {
            if (showTips) showTip(accountInput, getString("my_input_error_account_empty"));
            return false;
        }

        // 账号字符数
        if (account.length() < 6) {
            if (showTips)
                showTip(accountInput, getString("my_input_error_account_length_wrong"));
            return false;
        }

        // 账号能包含字母
        if (!isAccountValid(account)) {
            if (showTips) showTip(accountInput, getString("my_input_error_account_format_tip"));
            return false;
        }

        // 密码非空
        if (StringUtils.isEmpty(password)) {
            if (showTips) showTip(passwordInput, getString("my_input_error_password_empty"));
            return false;
        }

        // 密码字符数
        if (password.length() < 6 || password.length() > 20) {
            if (showTips)
                showTip(passwordInput, getString("my_input_error_password_length_wrong"));
            return false;
        }

        // 密码特殊字符
        if (hasForbiddenCharacters(password)) {
            if (showTips)
                showTip(passwordInput, getString("my_input_error_account_forbidden_characters"));
            return false;
        }

        // Any character above 255 is rejected, so characters outside the Latin-1 range, such as
        // Chinese characters, cannot appear in a password.
        char[] pswChars = password.toCharArray();
        for (char pswChar : pswChars) {
            if (pswChar > 255) {
                if (showTips)
                    showTip(passwordInput, getString("my_input_error_password_format_wrong"));
                return false;
            }
        }

        // 选中《服务协议》
        if (!agreementAccepted) {
            // When the agreement is unticked, this is reported as a toast instead of a field tip,
            // since no input is at fault.
            if (showTips) showToast(getString("my_user_agreement_tip"));
            return false;
        }

        return true;
    }

    /**
     * 判断是否有 # 符号（特殊字符）
     *
     * @param str 输入框字符串
     * @return true-有特殊字符；false-无特殊字符
     */
    private boolean hasForbiddenCharacters(String str) {
        // Matches any string that contains at least one '#', with anything or nothing before and
        // after it.
        String regex = "(.*)?[#]+(.*)?";
        return RegexUtil.matches(regex, str);
    }

    /**
     * 判断是否符合输入框校验
     *
     * @param account 输入账号
     * @return 不包含字母，返回false
     */
    private boolean isAccountValid(String account) {
        // Empty input stays false; otherwise the result is true only if RegexUtil finds at least
        // one letter.
        boolean isValid = false;
        if (!StringUtils.isEmpty(account)) {
            if (!RegexUtil.containsLetter(account)) {
                Logger.e(TAG, "isAccountValid ... 字符串不包含字母");
            } else {
                isValid = true;
            }
        }
        return isValid;
    }
}
