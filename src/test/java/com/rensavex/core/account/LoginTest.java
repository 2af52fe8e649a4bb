package com.rensavex.core.account;

import android.widget.ListView;

import com.rensavex.SdkTest;
import com.rensavex.TestSupport;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.activity.AutoLoginActivity;
import com.rensavex.core.activity.FindPswActivity;
import com.rensavex.core.activity.LoginActivity;
import com.rensavex.core.activity.RegisterActivity;
import com.rensavex.core.activity.SetPswActivity;
import com.rensavex.core.activity.VerifyIdActivity;
import com.rensavex.core.helper.AccountDatabase;
import com.rensavex.open.RensaVexSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.rensavex.TestSupport.click;
import static com.rensavex.TestSupport.clickDialogButton;
import static com.rensavex.TestSupport.string;
import static com.rensavex.TestSupport.text;
import static com.rensavex.TestSupport.tip;
import static com.rensavex.TestSupport.type;
import static com.rensavex.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTest {

    @Test
    public void accountRegistersLogsInAgainAndIsLoggedInAutomaticallyNextTime() throws Exception {
        server.initFields.put("qreg", 1);
        TestSupport.init(game);
        RensaVexSDK.login(game, loginListener);
        RegisterActivity register = TestSupport.launchNext(RegisterActivity.class);
        // the guest password offered is random, not the clock whose last digits the guest name shows
        String guest = text(register, "my_account_et");
        assertFalse(text(register, "my_password_et").endsWith(guest.substring(4, guest.length() - 2)));
        type(register, "my_account_et", "hero2024");
        type(register, "my_password_et", "secret1");
        click(register, "my_submit_btn");
        assertEquals("login onSuccess hero2024", next());

        RensaVexSDK.switchAccount(game);
        assertEquals("login onLogout", next());

        RensaVexSDK.login(game, loginListener);
        LoginActivity login = TestSupport.launchNext(LoginActivity.class);
        // the player removes the saved account from the account list: it stays removed
        click(login, "my_account_list_iv");
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResUtil.getViewId(login, "my_list_view"));
        list.getAdapter().getView(1, null, list).findViewById(ResUtil.getViewId(login, "my_delete_iv")).performClick();
        clickDialogButton("my_right_btn");
        assertTrue(new AccountDatabase(login).getAccounts().isEmpty());
        type(login, "my_account_et", "hero2024");
        type(login, "my_password_et", "");
        click(login, "my_submit_btn");
        assertEquals(string("my_input_error_password_empty"), tip());
        type(login, "my_password_et", "wrong1");
        click(login, "my_submit_btn");
        waitForToast("密码错误");
        type(login, "my_password_et", "secret1");
        click(login, "my_submit_btn");
        assertEquals("login onSuccess hero2024", next());

        TestSupport.init(game);
        RensaVexSDK.login(game, loginListener);
        TestSupport.launchNext(AutoLoginActivity.class);
        assertEquals("login onSuccess hero2024", next());
    }

    @Test
    public void phoneRegistersLogsInBySmsCodeAndResetsAForgottenPassword() throws Exception {
        TestSupport.init(game);
        RensaVexSDK.login(game, loginListener);
        RegisterActivity backedOut = TestSupport.launchNext(RegisterActivity.class);
        backedOut.onBackPressed();
        assertEquals("login onCancel", next());

        RensaVexSDK.login(game, loginListener);
        RegisterActivity register = TestSupport.launchNext(RegisterActivity.class);
        type(register, "my_phone_et", "13800001111");
        click(register, "my_code_btn");
        TestSupport.waitFor(() -> server.lastSmsCode("13800001111") != null);
        String code = server.lastSmsCode("13800001111");
        type(register, "my_code_et", code.equals("000000") ? "111111" : "000000");
        click(register, "my_submit_btn");
        waitForToast("验证码错误");
        type(register, "my_code_et", code);
        click(register, "my_submit_btn");
        SetPswActivity setPsw = TestSupport.launchNext(SetPswActivity.class);
        type(setPsw, "my_password_et", "phone123");
        click(setPsw, "my_submit_btn");
        assertTrue(next().startsWith("login onSuccess"));

        RensaVexSDK.switchAccount(game);
        assertEquals("login onLogout", next());
        RensaVexSDK.login(game, loginListener);
        LoginActivity login = TestSupport.launchNext(LoginActivity.class);
        click(login, "my_phone_login_btn");
        type(login, "my_phone_et", "13800001111");
        click(login, "my_code_btn");
        TestSupport.waitFor(() -> !code.equals(server.lastSmsCode("13800001111")));
        type(login, "my_code_et", server.lastSmsCode("13800001111"));
        click(login, "my_submit_btn");
        assertTrue(next().startsWith("login onSuccess"));
    
        RensaVexSDK.switchAccount(game);
        assertEquals("login onLogout", next());
        RensaVexSDK.login(game, loginListener);
        login = TestSupport.launchNext(LoginActivity.class);
        click(login, "my_forget_password_btn");
        FindPswActivity find = TestSupport.launchNext(FindPswActivity.class);
        String loginCode = server.lastSmsCode("13800001111");
        type(find, "my_phone_et", "13800001111");
        click(find, "my_code_btn");
        TestSupport.waitFor(() -> !loginCode.equals(server.lastSmsCode("13800001111")));
        type(find, "my_code_et", server.lastSmsCode("13800001111"));
        click(find, "my_submit_btn");
        TestSupport.waitFor(() -> TestSupport.shown(find, "my_new_et") != null);
        type(find, "my_new_et", "newpass9");
        type(find, "my_confirm_et", "newpass9");
        click(find, "my_submit_btn");
        // the login screen fills in the last login, the new password
        login = TestSupport.launchNext(LoginActivity.class);
        assertEquals("13800001111", TestSupport.text(login, "my_account_et"));
        click(login, "my_submit_btn");
        assertEquals("login onSuccess m13800001111", next());
    }

    @Test
    public void loginWaitsForRealNameVerificationWhereTheServerAsksForIt() throws Exception {
        server.initFields.put("qreg", 1);
        server.loginAuth = 2;
        TestSupport.init(game);
        TestSupport.registerAndLogin(game, "hero2025", "secret1", loginListener);
        VerifyIdActivity verify = TestSupport.launchNext(VerifyIdActivity.class);
        assertTrue(events.isEmpty());
        type(verify, "my_name_et", "张三");
        type(verify, "my_id_et", "110101199003077777");
        click(verify, "my_submit_btn");
        assertEquals("login onSuccess hero2025", next());
        assertEquals("张三", server.requests("400010").get(0).get("realname"));
    }
}
