package com.rensavex.core.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.rensavex.TestSupport;
import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.activity.NoticeActivity;
import com.rensavex.core.activity.RegisterActivity;
import com.rensavex.open.MyInitListener;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private StandInServer server;
    private Activity game;
    private final List<String> events = new ArrayList<>();

    private final MyInitListener initListener = new MyInitListener() {
        @Override
        public void onSuccess() {
            events.add("init");
        }

        @Override
        public void onFail(String msg) {
            events.add("init fail " + msg);
        }
    };

    private final MyLoginListener loginListener = new MyLoginListener() {
        @Override
        public void onSuccess(MyUserInfo userInfo) {
            events.add("login " + userInfo.getUsername());
        }

        @Override
        public void onCancel() {
            events.add("login cancel");
        }

        @Override
        public void onFail(String msg) {
            events.add("login fail " + msg);
        }

        @Override
        public void onLogout() {
            events.add("logout");
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        server = StandInServer.start("1001", "secret");
        server.initFields.put("qreg", 1);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The next Activity the SDK started, past the loading screens. */
    private static Intent nextScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> {
            while (next[0] == null || next[0].getComponent().getClassName().endsWith("LoadingActivity")) {
                next[0] = shadowOf(app).getNextStartedActivity();
                if (next[0] == null) {
                    return false;
                }
            }
            return true;
        });
        return next[0];
    }

    private NoticeActivity showNotice(String fragment) throws Exception {
        Intent intent = nextScreen();
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> notice.getFragmentManager().findFragmentByTag(fragment) != null);
        return notice;
    }

    private static void assertNoNotice() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(NoticeActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    private static void click(Activity act, String name) {
        ClickUtils.reset();
        act.findViewById(ResUtil.getViewId(act, name)).performClick();
    }

    private void init() throws Exception {
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, initListener);
    }

    /** Registers a new account on the register screen the SDK opens for a first login. */
    private void login() throws Exception {
        RensaVexSDK.login(game, loginListener);
        Intent intent = nextScreen();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(ResUtil.getViewId(register, "my_account_et"))).setText("player01");
        ((EditText) register.findViewById(ResUtil.getViewId(register, "my_password_et"))).setText("secret01");
        click(register, "my_submit_btn");
    }

    @Test
    public void initNoticeIsShownUpToTheDailyCountThenInitGoesStraightOn() throws Exception {
        server.initFields.put("nflag", 1);
        server.initFields.put("st", 1);
        server.initFields.put("nurl", server.url("/page/notice"));
        init();
        NoticeActivity notice = showNotice("NoticeFragment");
        assertTrue(events.isEmpty());
        click(notice, "my_close_btn");
        TestSupport.waitFor(() -> events.contains("init"));
        assertTrue(notice.isFinishing());

        init();
        TestSupport.waitFor(() -> events.size() == 2);
        assertNoNotice();
    }

    @Test
    public void preDownloadNoticeIsShownAtInit() throws Exception {
        server.initFields.put("nflag", 3);
        server.initFields.put("nurl", server.url("/page/predownload"));
        init();
        NoticeActivity notice = showNotice("PreDownloadNoticeFragment");
        click(notice, "my_close_btn");
        TestSupport.waitFor(() -> events.contains("init"));
    }

    @Test
    public void noNoticeNorMessageWhenInitAndLoginAnswerNone() throws Exception {
        init();
        TestSupport.waitFor(() -> events.contains("init"));
        login();
        TestSupport.waitFor(() -> events.contains("login player01"));
        assertNoNotice();
        assertEquals(1, server.requests("400004").size());
    }

    @Test
    public void loginNoticeAndMessageAreShownAfterLogin() throws Exception {
        server.initFields.put("nflag", 2);
        server.initFields.put("nurl", server.url("/page/notice"));
        server.setMessage(server.url("/page/msg1"), "m1", 1, 1);
        init();
        TestSupport.waitFor(() -> events.contains("init"));
        login();
        NoticeActivity notice = showNotice("NoticeFragment");
        click(notice, "my_close_btn");
        NoticeActivity message = showNotice("MessageFragment");
        assertTrue(events.toString(), !events.contains("login player01"));
        click(message, "my_tips_btn");
        TestSupport.waitFor(() -> events.contains("login player01"));
        TestSupport.waitFor(() -> server.requests("400005").size() == 1);
        assertEquals("m1", server.requests("400005").get(0).get("msgid"));
    }
}
