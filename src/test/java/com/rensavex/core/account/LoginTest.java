package com.rensavex.core.account;

import android.app.Activity;

import com.rensavex.TestSupport;
import com.rensavex.core.activity.AutoLoginActivity;
import com.rensavex.core.activity.FindPswActivity;
import com.rensavex.core.activity.LoginActivity;
import com.rensavex.core.activity.RegisterActivity;
import com.rensavex.core.activity.SetPswActivity;
import com.rensavex.core.activity.VerifyIdActivity;
import com.rensavex.open.MyLoginListener;
import com.rensavex.open.MyUserInfo;
import com.rensavex.open.RensaVexSDK;
import com.rensavex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.rensavex.TestSupport.click;
import static com.rensavex.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;
    private Activity game;
    private final List<String> events = new ArrayList<>();

    private final MyLoginListener listener = new MyLoginListener() {
        @Override
        public void onSuccess(MyUserInfo info) {
            events.add("onSuccess " + info.getUsername());
        }

        @Override
        public void onCancel() {
            events.add("onCancel");
        }

        @Override
        public void onFail(String msg) {
            events.add("onFail " + msg);
        }

        @Override
        public void onLogout() {
            events.add("onLogout");
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        server = StandInServer.start("1001", "secret");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the next listener event and takes it. */
    private String next() throws Exception {
        TestSupport.waitFor(() -> !events.isEmpty());
        return events.remove(0);
    }

    /** The text of the input error tip the screen shows. */
    private static String tip() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((android.widget.TextView) popup.getContentView().findViewById(
                com.rensavex.common.util.ResUtil.getViewId(RuntimeEnvironment.getApplication(), "my_content_tv")))
                .getText().toString();
    }

    private static String string(String name) {
        return com.rensavex.common.util.ResUtil.getString(RuntimeEnvironment.getApplication(), name);
    }

    @Test
    public void accountRegistersLogsInAgainAndIsLoggedInAutomaticallyNextTime() throws Exception {
        server.initFields.put("qreg", 1);
        TestSupport.init(game);
        RensaVexSDK.login(game, listener);
        RegisterActivity register = TestSupport.launchNext(RegisterActivity.class);
        type(register, "my_account_et", "hero2024");
        type(register, "my_password_et", "secret1");
        click(register, "my_submit_btn");
        assertEquals("onSuccess hero2024", next());

        RensaVexSDK.switchAccount(game);
        assertEquals("onLogout", next());

        RensaVexSDK.login(game, listener);
        LoginActivity login = TestSupport.launchNext(LoginActivity.class);
        type(login, "my_account_et", "hero2024");
        type(login, "my_password_et", "");
        click(login, "my_submit_btn");
        assertEquals(string("my_input_error_password_empty"), tip());
        type(login, "my_password_et", "wrong1");
        click(login, "my_submit_btn");
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "my_password_et", "secret1");
        click(login, "my_submit_btn");
        assertEquals("onSuccess hero2024", next());

        TestSupport.init(game);
        RensaVexSDK.login(game, listener);
        TestSupport.launchNext(AutoLoginActivity.class);
        assertEquals("onSuccess hero2024", next());
    }

    @Test
    public void phoneRegistersLogsInBySmsCodeAndResetsAForgottenPassword() throws Exception {
        TestSupport.init(game);
        RensaVexSDK.login(game, listener);
        RegisterActivity backedOut = TestSupport.launchNext(RegisterActivity.class);
        backedOut.onBackPressed();
        assertEquals("onCancel", next());

        RensaVexSDK.login(game, listener);
        RegisterActivity register = TestSupport.launchNext(RegisterActivity.class);
        type(register, "my_phone_et", "13800001111");
        click(register, "my_code_btn");
        TestSupport.waitFor(() -> server.lastSmsCode("13800001111") != null);
        String code = server.lastSmsCode("13800001111");
        type(register, "my_code_et", code.equals("000000") ? "111111" : "000000");
        click(register, "my_submit_btn");
        assertEquals(string("my_input_error_code_wrong"), tip());
        type(register, "my_code_et", code);
        click(register, "my_submit_btn");
        SetPswActivity setPsw = TestSupport.launchNext(SetPswActivity.class);
        type(setPsw, "my_password_et", "phone123");
        click(setPsw, "my_submit_btn");
        assertTrue(next().startsWith("onSuccess"));

        RensaVexSDK.switchAccount(game);
        assertEquals("onLogout", next());
        RensaVexSDK.login(game, listener);
        LoginActivity login = TestSupport.launchNext(LoginActivity.class);
        click(login, "my_phone_login_btn");
        type(login, "my_phone_et", "13800001111");
        click(login, "my_code_btn");
        TestSupport.waitFor(() -> !code.equals(server.lastSmsCode("13800001111")));
        type(login, "my_code_et", server.lastSmsCode("13800001111"));
        click(login, "my_submit_btn");
        assertTrue(next().startsWith("onSuccess"));
    
        RensaVexSDK.switchAccount(game);
        assertEquals("onLogout", next());
        RensaVexSDK.login(game, listener);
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
        login = TestSupport.launchNext(LoginActivity.class);
        type(login, "my_account_et", "m13800001111");
        type(login, "my_password_et", "phone123");
        click(login, "my_submit_btn");
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "my_password_et", "newpass9");
        click(login, "my_submit_btn");
        assertEquals("onSuccess m13800001111", next());
    }

    @Test
    public void loginWaitsForRealNameVerificationWhereTheServerAsksForIt() throws Exception {
        server.initFields.put("qreg", 1);
        server.loginAuth = 2;
        TestSupport.init(game);
        TestSupport.registerAndLogin(game, "hero2025", "secret1", listener);
        VerifyIdActivity verify = TestSupport.launchNext(VerifyIdActivity.class);
        assertTrue(events.isEmpty());
        type(verify, "my_name_et", "张三");
        type(verify, "my_id_et", "110101199003077777");
        click(verify, "my_submit_btn");
        assertEquals("onSuccess hero2025", next());
        assertEquals("张三", server.requests("400010").get(0).get("realname"));
    }
}
