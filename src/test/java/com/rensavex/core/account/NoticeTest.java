package com.rensavex.core.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.rensavex.SdkTest;
import com.rensavex.TestSupport;
import com.rensavex.core.activity.NoticeActivity;
import com.rensavex.open.RensaVexSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.rensavex.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends SdkTest {

    @Before
    public void setUp() {
        server.initFields.put("qreg", 1);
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

    private void init() throws Exception {
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, initListener);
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
        TestSupport.waitFor(() -> events.contains("init onSuccess"));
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
        TestSupport.waitFor(() -> events.contains("init onSuccess"));
    }

    @Test
    public void noNoticeNorMessageWhenInitAndLoginAnswerNone() throws Exception {
        init();
        TestSupport.waitFor(() -> events.contains("init onSuccess"));
        TestSupport.registerAndLogin(game, "player01", "secret01", loginListener);
        TestSupport.waitFor(() -> events.contains("login onSuccess player01"));
        assertNoNotice();
        assertEquals(1, server.requests("400004").size());
    }

    @Test
    public void loginNoticeAndMessageAreShownAfterLogin() throws Exception {
        server.initFields.put("nflag", 2);
        server.initFields.put("nurl", server.url("/page/notice"));
        server.setMessage(server.url("/page/msg1"), "m1", 1, 1);
        init();
        TestSupport.waitFor(() -> events.contains("init onSuccess"));
        TestSupport.registerAndLogin(game, "player01", "secret01", loginListener);
        NoticeActivity notice = showNotice("NoticeFragment");
        click(notice, "my_close_btn");
        NoticeActivity message = showNotice("MessageFragment");
        assertTrue(events.toString(), !events.contains("login onSuccess player01"));
        click(message, "my_tips_btn");
        TestSupport.waitFor(() -> events.contains("login onSuccess player01"));
        TestSupport.waitFor(() -> server.requests("400005").size() == 1);
        assertEquals("m1", server.requests("400005").get(0).get("msgid"));
    }
}
