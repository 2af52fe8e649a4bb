package com.rensavex.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.core.account.AccountService;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.open.MyUserInfo;

/**
 * 自动登录界面：使用保存的账号密码或短信登录令牌登录，可切换账号
 */
public class AutoLoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_TYPE = "type";

    /** 账号密码登录 */
    public static final int TYPE_PASSWORD = 0;
    /** 手机号短信令牌登录 */
    public static final int TYPE_SMS_TOKEN = 1;

    private String username;
    private String password;
    private int type;

    private View switchAccountButton;
    // 已切换账号，忽略登录结果
    private boolean switched;

    /**
     * 启动界面
     *
     * @param ctx      ctx
     * @param username 用户名或手机号
     * @param password 密码或短信登录令牌
     * @param type     0 账号密码登录；1 短信令牌登录
     */
    public static void start(Context ctx, String username, String password, int type) {
        Intent intent = new Intent(ctx, AutoLoginActivity.class);
        intent.putExtra(KEY_USERNAME, username);
        intent.putExtra(KEY_PASSWORD, password);
        intent.putExtra(KEY_TYPE, type);
        SdkHelper.startIntent(ctx, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("my_activity_auto_login"));

        username = getIntent().getStringExtra(KEY_USERNAME);
        password = getIntent().getStringExtra(KEY_PASSWORD);
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_PASSWORD);

        TextView welcomeText = findViewByResName("my_welcome_tv");
        welcomeText.setText(getFormattedString("my_welcome_back", username));
        switchAccountButton = findViewByResName("my_switch_account_btn");
        switchAccountButton.setOnClickListener(this);

        login();
    }

    private void login() {
        ApiCallback<UserData> callback = new ApiCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                if (switched) {
                    return;
                }
                MyUserInfo userInfo = new MyUserInfo(data.getOpenId(), data.getUsername(), data.getToken(), 0);
                SdkCore.getInstance().onLoginSuccess(getApplicationContext(), userInfo);
                finishSafely();
            }

            @Override
            public void onError(int code, String msg) {
                if (switched) {
                    return;
                }
                showToast(msg);
                LoginActivity.start(AutoLoginActivity.this);
                finishSafely();
            }
        };

        if (type == TYPE_SMS_TOKEN) {
            AccountService.loginBySmsToken(this, username, password, callback);
        } else {
            AccountService.loginWithPassword(this, username, password, callback);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(switchAccountButton)) {
            // 切换账号
            switched = true;
            LoginActivity.start(this);
            finishSafely();
        }
    }
}
