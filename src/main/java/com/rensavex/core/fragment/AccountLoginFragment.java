package com.rensavex.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.AccountService;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.activity.FindPswActivity;
import com.rensavex.core.activity.RegisterActivity;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.AccountInfo;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.helper.AccountDatabase;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.view.AccountListPopup;
import com.rensavex.open.MyUserInfo;

/**
 * 账号密码登录
 */
public class AccountLoginFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        AccountListPopup.AccountListListener {

    public static final String FRAGMENT_NAME = "AccountLoginFragment";
    private static final String TAG = Logger.makeTag(FRAGMENT_NAME);

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";

    private View accountBar;//账号输入栏，账号列表靠边的位置
    private EditText accountInput;//账号输入框
    private ImageView accountListIcon;//账号列表图标
    private EditText passwordInput;//密码输入框
    private View forgetPasswordButton;//忘记密码
    private View registerButton;//注册
    private View phoneLoginButton;//手机登录
    private Button submitButton;//登录按钮

    private AccountDatabase accountDatabase;
    private AccountListPopup accountListPopup;

    private String account;//默认账号
    private String password;//默认密码

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountDatabase = new AccountDatabase(activity);
        if (savedInstanceState != null) {
            account = savedInstanceState.getString(KEY_ACCOUNT, "");
            password = savedInstanceState.getString(KEY_PASSWORD, "");
        } else {
            //默认显示最近登录的账号
            account = PrefsStore.getInstance(activity).getString("username", "");
            password = PrefsStore.getInstance(activity).getString("password", "");
        }
        Logger.d(TAG, "initData: account=%s", account);
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_login_by_account";
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        accountBar = findViewIn(view, "my_account_bar");
        accountInput = findViewIn(view, "my_account_et");
        accountInput.addTextChangedListener(this);
        accountListIcon = findViewIn(view, "my_account_list_iv");
        accountListIcon.setOnClickListener(this);
        passwordInput = findViewIn(view, "my_password_et");
        passwordInput.addTextChangedListener(this);

        forgetPasswordButton = findViewIn(view, "my_forget_password_btn");
        forgetPasswordButton.setOnClickListener(this);
        registerButton = findViewIn(view, "my_register_btn");
        registerButton.setOnClickListener(this);
        phoneLoginButton = findViewIn(view, "my_phone_login_btn");
        phoneLoginButton.setOnClickListener(this);

        submitButton = findViewIn(view, "my_submit_btn");
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        accountInput.setText(account);
        passwordInput.setText(password);
        updateSubmitState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_ACCOUNT, getEditText(accountInput));
        outState.putString(KEY_PASSWORD, getEditText(passwordInput));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(accountListIcon)) { //账号列表
            showAccountList();
        } else if (v.equals(forgetPasswordButton)) { //忘记密码
            FindPswActivity.start(activity);
        } else if (v.equals(registerButton)) { //注册
            RegisterActivity.start(activity);
            exit();
        } else if (v.equals(phoneLoginButton)) { //手机登录
            navigateToTag("PhoneLoginFragment");
        } else if (v.equals(submitButton)) { //登录
            submitLogin();
        }
    }

    /**
     * 返回：取消登录并关闭界面
     */
    @Override
    public void onBack() {
        SdkCore.getInstance().callbackLoginCancel();
        exit();
    }

    /**
     * 弹出已登录过的账号列表
     */
    private void showAccountList() {
        accountListPopup = new AccountListPopup(activity, accountBar, accountDatabase.getAccounts(), this);
        accountListPopup.show();
    }

    @Override
    public void onPrepare() {
        accountListIcon.setImageResource(getDrawableResId("my_account_list_arrow_up"));
    }

    @Override
    public void onAccountSelected(AccountInfo user) {
        accountListPopup.dismiss();
        accountInput.setText(user.getUsername());
        passwordInput.setText(user.getPsw());
    }

    @Override
    public void onAccountRemove(final AccountInfo user) {
        showConfirmDialog(getString("my_delete_account_tip"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                accountDatabase.removeAccount(user.getUsername());
                accountListPopup.updateList(accountDatabase.getAccounts());
            }
        });
    }

    @Override
    public void onDismiss() {
        accountListIcon.setImageResource(getDrawableResId("my_account_list_arrow_down"));
    }

    /**
     * 登录
     */
    private void submitLogin() {
        if (!validateInput(true)) {
            return;
        }

        account = getEditText(accountInput);
        password = getEditText(passwordInput);

        showLoading();
        setLoggingIn(true);

        AccountService.loginWithPassword(activity, account, password, new ApiCallback<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                dismissLoading();
                setLoggingIn(false);

                MyUserInfo userInfo = new MyUserInfo(userData.getOpenId(), userData.getUsername(), userData.getToken(), 0);
                SdkCore.getInstance().onLoginSuccess(activity.getApplicationContext(), userInfo);
                finishActivity();
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoading();
                setLoggingIn(false);
                showToast(msg);
            }
        });
    }

    private void setLoggingIn(boolean loggingIn) {
        submitButton.setClickable(!loggingIn);
        submitButton.setText(getString(loggingIn ? "my_logging_in" : "my_login"));
        setButtonEnabled(submitButton, !loggingIn);
    }

    /**
     * 校验按钮状态并刷新状态
     */
    private void updateSubmitState() {
        if (accountInput != null && passwordInput != null && submitButton != null) {
            setButtonEnabled(submitButton, validateInput(false));
        }
    }

    /**
     * 输入框校验：账号、密码非空
     *
     * @param showTips 是否显示错误提示
     * @return true-校验通过；false-校验不通过
     */
    private boolean validateInput(boolean showTips) {
        if (StringUtils.isEmpty(getEditText(accountInput))) {
            if (showTips) showTip(accountInput, getString("my_input_error_account_empty"));
            return false;
        }

        if (StringUtils.isEmpty(getEditText(passwordInput))) {
            if (showTips) showTip(passwordInput, getString("my_input_error_password_empty"));
            return false;
        }

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
