package com.rensavex.host.callback;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.rensavex.SdkTest;
import com.rensavex.TestSupport;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.activity.MyDialogActivity;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.host.data.LoadReport;
import com.rensavex.open.RensaVexSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InitTest extends SdkTest {

    @Test
    public void initReachesTheGameInDirectModeAndTheHostKeepsItsRecord() throws Exception {
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, initListener);
        TestSupport.waitFor(() -> events.contains("init onSuccess"));

        LoadReport record = SdkCore.getInstance().getInitRecord();
        assertEquals(0, record.getSdkMode());
        assertTrue(record.getResultCode(), record.getResultCode().contains("112"));
        assertEquals(0, (int) PrefsStore.getInstance(game).getInteger("init_sdk_mode"));
        assertTrue(DataManager.getInstance().getGlobalData(game).isInitSuc());
        assertEquals(game.getPackageName(),
                DataManager.getInstance().getGlobalData(game).getVersionInfo().getHostPackageName());
        assertEquals(1, server.requests("100001").size());
        assertEquals(1, server.requests("400008").size());
    }

    @Test
    public void aPluginServiceConnectingBeforeTheWaitEndsInitsOnce() throws Exception {
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, initListener);
        SdkCore.getInstance().onServiceConnected(null, null);
        TestSupport.waitFor(() -> events.contains("init onSuccess"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requests("400008").size());
        assertEquals(Collections.singletonList("init onSuccess"), events);
    }

    @Test
    public void refusedInitShowsRetryDialogAndRetrySucceeds() throws Exception {
        server.refuseInit = true;
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, initListener);
        MyDialogActivity dialogActivity = TestSupport.launchNext(MyDialogActivity.class);
        // a rotation shows the dialog again with its texts and buttons
        dialogActivity = Robolectric.buildActivity(MyDialogActivity.class, dialogActivity.getIntent())
                .setup().recreate().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ResUtil.getString(game, "my_init_fail_tip"), TestSupport.dialogText());
        assertTrue(events.isEmpty());

        server.refuseInit = false;
        TextView retry = dialog.findViewById(ResUtil.getViewId(game, "my_right_btn"));
        assertEquals(ResUtil.getString(game, "my_init_retry"), retry.getText().toString());
        retry.performClick();
        TestSupport.waitFor(() -> events.contains("init onSuccess"));
        assertTrue(dialogActivity.isFinishing());
        assertEquals(4, server.requests("400008").size());
    }

    @Test
    public void exitOnTheRefusedInitDialogEndsTheSdkWithoutAThrow() throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        server.refuseInit = true;
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, initListener);
        MyDialogActivity dialogActivity = TestSupport.launchNext(MyDialogActivity.class);
        TestSupport.clickDialogButton("my_left_btn");
        assertEquals("func_stop_host_service", TestSupport.nextStartedService().getStringExtra("function"));
        // the force exit runs on its own thread: wait for it to end
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : entry.getValue()) {
                if (frame.getClassName().startsWith(HostCallbackManager.class.getName())) {
                    entry.getKey().join();
                }
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertTrue(thrown.toString(), thrown.isEmpty());
        assertTrue(dialogActivity.isFinishing());
        assertTrue(events.isEmpty());
    }
}
