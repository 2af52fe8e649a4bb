/*
 * Asks a user to set a password, optionally renaming the account, and logs in with the result. The
 * user ID and name arrive as intent extras; saved state overrides them and also keeps the typed
 * password. Each text change or name edit silently revalidates the inputs to enable or disable the
 * submit button. Submitting runs the same checks with tips and, if they pass, calls
 * AccountService.loginByAccount, then hands the returned user to SdkCore and finishes. Back
 * presses and title bar buttons do nothing, so within this class the screen closes only after a
 * successful login.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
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
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.view.MySetAccountNameDialog;
import com.rensavex.core.view.SmallTitleBar;
import com.rensavex.open.MyUserInfo;

/***
 * 设置密码界面
 *
 */
public class SetPswActivity extends BaseActivity implements TextWatcher, View.OnClickListener, SmallTitleBar.SmallTitleBarListener {

    /**
     * 日志标签
     */
    private static final String TAG = Logger.makeTag("SetPswActivity");

    /**
     * 用户ID
     */
    public static final String KEY_USERID = "userid";

    /**
     * 用户名
     */
    public static final String KEY_USERNAME = "username";

    /**
     * 密码
     */
    public static final String KEY_PASSWORD = "password";

    /**
     * User ID given by the caller, 0 if the extra is missing; it is sent unchanged with the login
     * request.
     */
    private long userId;

    private String username;

    /**
     * Filled only from saved state; null on a fresh start.
     */
    private String password;

    /**
     * Reset to false on every creation, so the password is hidden again after recreation.
     */
    private boolean passwordVisible;

    private SmallTitleBar titleBar;

    private TextView accountText;

    private ImageView editAccountBtn;

    private EditText passwordEdit;

    private ImageView showPasswordBtn;

    private Button submitButton;

    /**
     * 跳转到{@link SetPswActivity}
     *
     * @param context  上下文对象
     * @param userId   用户ID
     * @param username 用户名
     */
    public static void start(Context context, long userId, String username) {
        // Extras go under KEY_USERID and KEY_USERNAME, which restoreState reads back.
        Intent intent = new Intent(context, SetPswActivity.class);
        intent.putExtra(KEY_USERID, userId);
        intent.putExtra(KEY_USERNAME, username);
        SdkHelper.startIntent(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("my_activity_set_psw"));

        restoreState(savedInstanceState);

        initViews();
        initData();
    }

    /**
     * Intent extras are read first and saved state, when present, overwrites them. This lets a
     * name edited through the dialog survive recreation instead of reverting to the extra.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (getIntent() != null) {
            this.userId = getIntent().getLongExtra(KEY_USERID, 0);
            this.username = getIntent().getStringExtra(KEY_USERNAME);
        }

        if (savedInstanceState != null) {
            this.userId = savedInstanceState.getLong(KEY_USERID);
            this.username = savedInstanceState.getString(KEY_USERNAME);
            this.password = savedInstanceState.getString(KEY_PASSWORD);
        }

        this.passwordVisible = false;
    }

    private void initViews() {
        titleBar = findViewByResName("my_title_bar");
        titleBar.setUp(this, this);
        // Left and right parts are hidden so only the centre title shows, which matches the empty
        // onLeftClick and onRightClick.
        titleBar
                .setLeftVisible(false)
                .setCenterText(getString("my_set_psw"))
                .setRightVisible(false);

        // 账号
        accountText = findViewByResName("my_account_tv");

        // 修改账号
        editAccountBtn = findViewByResName("my_edit_account_btn");
        editAccountBtn.setOnClickListener(this);

        // 密码
        passwordEdit = findViewByResName("my_password_et");
        // Every keystroke revalidates through onTextChanged.
        passwordEdit.addTextChangedListener(this);

        // 显示密码
        showPasswordBtn = findViewByResName("my_show_password_cb");
        showPasswordBtn.setOnClickListener(this);

        // 提交按钮
        submitButton = findViewByResName("my_submit_btn");
        submitButton.setOnClickListener(this);
    }

    private void initData() {
        // After a restore this is the saved, possibly edited name.
        accountText.setText(username);

        // 恢复密码
        if (!StringUtils.isEmpty(password)) {
            // setText fires the text watcher, which already revalidates before the explicit call
            // below.
            passwordEdit.setText(password);
        }

        // 刷新密码显示/隐藏
        updatePasswordVisibility();

        // 刷新提交按钮状态
        updateSubmitState();
    }

    /**
     * Validates without tips and enables submit only when every rule passes. The null guard covers
     * calls made before initViews has bound the views.
     */
    private void updateSubmitState() {
        if (accountText == null || passwordEdit == null) {
            return;
        }

        // 验证账号信息是否合法
        if (validateInputs(false)) {
            setButtonEnabled(submitButton, true);
        } else {
            setButtonEnabled(submitButton, false);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so at most one tip shows when
     * isNeedTip is true. The account must be non-empty, at least 6 characters long and contain a
     * letter. The password must be 6 to 20 characters, contain no '#', and have every char code at
     * most 255. For example, account "user01" with password "abc#12" passes the account checks and
     * the length check, then fails on '#'.
     */
    private boolean validateInputs(boolean isNeedTip) {
        // 验证账号格式
        String account = accountText.getText().toString();
        if (StringUtils.isEmpty(account)) {
            if (isNeedTip) {
                showTip(accountText, getString("my_input_error_account_empty"));
            }
            return false;
        }

        // For example, "abc12" has 5 characters and fails here before the letter check.
        if (account.length() < 6) {
            if (isNeedTip) {
                showTip(accountText, getString("my_input_error_account_length_wrong"));
            }
            return false;
        }

        if (!isAccountValid(account)) {
            // 账号格式错误
            if (isNeedTip) {
                showTip(accountText, getString("my_input_error_account_format_tip"));
            }
            return false;
        }

        // 验证密码格式
        String psw = passwordEdit.getText().toString();
        if (StringUtils.isEmpty(psw)) {
            // 密码为空
            if (isNeedTip) {
                showTip(passwordEdit, getString("my_input_error_password_empty"));
            }
            return false;

        }

        // Lengths 6 and 20 both pass; 5 or 21 characters fail.
        if (psw.length() < 6 || psw.length() > 20) {
            // 密码长度错误
            if (isNeedTip) {
                showTip(passwordEdit, getString("my_input_error_password_length_wrong"));
            }
            return false;

        }

        // 验证密码是否包含#号
        if (containsHash(psw)) {
            if (isNeedTip) {
                showTip(passwordEdit, getString("my_input_error_account_forbidden_characters"));
            }
            return false;
        }

        // 只允许单字节字符
        for (char c : psw.toCharArray()) {
            // Chars above 255, such as any CJK character, fail; Latin-1 ones like 'é' (233) pass.
            if (c > 255) {
                // 密码格式错误
                if (isNeedTip) {
                    showTip(passwordEdit, getString("my_input_error_password_format_wrong"));
                }
                return false;

            }
        }

        return true;
    }

    private boolean containsHash(String psw) {

        // The pattern allows any text before and after a run of '#', so a '#' at the start, middle
        // or end all match.
        return RegexUtil.matches("(.*)?[#]+(.*)?", psw);

    }

    /**
     * 检查账号是否合法
     *
     * @param str 要检查的字符串
     * @return true:包含字母的字符串;false:不合法
     */
    private boolean isAccountValid(String str) {

        // Only the letter rule is checked here; length is checked by the caller. For example,
        // "123456" fails and "12345a" passes.
        boolean isValid = false;

        // 对账号进行验证
        if (!StringUtils.isEmpty(str)) {

            if (!RegexUtil.containsLetter(str)) {
                Logger.e(TAG, "isAccountValid ... 字符串不包含字母");
            } else {
                isValid = true;
            }

        }

        return isValid;
    }

    @Override
    public void onBackPressed() {
        // 不允许返回
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(KEY_USERID, userId);
        // Saves the displayed account name rather than the username field, which keeps any dialog
        // edit.
        outState.putString(KEY_USERNAME, accountText.getText().toString());
        outState.putString(KEY_PASSWORD, passwordEdit.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils judges too close together are ignored, so a double tap cannot
        // submit twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.equals(editAccountBtn)) {
            // 修改账号
            showEditAccountDialog();
        } else if (v.equals(submitButton)) {
            // 提交
            onSubmitClicked();
        } else if (v.equals(showPasswordBtn)) {
            // 显示或隐藏密码
            passwordVisible = !passwordVisible;
            // Flips the flag, then reapplies it to both the icon and the field's input type.
            updatePasswordVisibility();
        }
    }

    /**
     * Switches the toggle icon and the field's input type between visible and hidden password. The
     * selection is then put at the end of the text so typing continues after the last character.
     */
    private void updatePasswordVisibility() {
        // 显示或隐藏密码
        showPasswordBtn.setImageResource(getDrawableResId(passwordVisible ? "my_show_psw_iv" : "my_hide_psw_iv"));
        if (passwordEdit != null) {
            if (passwordVisible) {
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            Editable editable = passwordEdit.getText();
            Selection.setSelection(editable, editable.length());
        }

    }

    private void showEditAccountDialog() {
        // An empty name from the dialog keeps the current one; submit state is rechecked either
        // way.
        MySetAccountNameDialog.showAccountNameDialog(this, new MySetAccountNameDialog.AccountNameListener() {
            @Override
            public void onAccountNameSet(String name) {
                if (!StringUtils.isEmpty(name)) {
                    accountText.setText(name);
                }

                updateSubmitState();
            }
        });
    }

    private void onSubmitClicked() {

        submit();
    }

    private void submit() {

        // With tips on, the first failing rule is shown next to its field and no request is sent.
        if (validateInputs(true)) {

            // This local username shadows the field and takes the possibly edited name shown on
            // screen.
            String username = accountText.getText().toString();
            String psw = passwordEdit.getText().toString();

            showLoading();
            AccountService.loginByAccount(this, this.userId,username, psw, new ApiCallback<UserData>() {
                @Override
                public void onSuccess(UserData data) {
                    hideLoading();
                    saveUserAndFinish(data);
                }

                @Override
                public void onError(int code, String message) {
                    // On error the loading indicator is hidden and the message is shown as a
                    // toast, leaving the user on this screen to try again.
                    hideLoading();
                    showToast(message);
                }
            });
        }
    }

    /**
     * Builds MyUserInfo from the response's open ID, name and token, with the constant 2 passed as
     * is, and reports the login to SdkCore. The application context is passed rather than this
     * activity, which finishes right after.
     */
    private void saveUserAndFinish(UserData data) {
        MyUserInfo userInfo = new MyUserInfo(data.getOpenId(), data.getUsername(), data.getToken(), 2);
        SdkCore.getInstance().onLoginSuccess(getApplicationContext(), userInfo);

        finishSafely();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of the password field.
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }
}
