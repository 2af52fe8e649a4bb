package com.rensavex.host.callback;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.rensavex.TestSupport;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.activity.MyDialogActivity;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.host.data.LoadReport;
import com.rensavex.open.MyInitListener;
import com.rensavex.open.RensaVexSDK;
import com.rensavex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private StandInServer server;
    private Activity game;
    private final List<String> events = new ArrayList<>();

    private final MyInitListener listener = new MyInitListener() {
        @Override
        public void onSuccess() {
            events.add("onSuccess");
        }

        @Override
        public void onFail(String msg) {
            events.add("onFail " + msg);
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

    @Test
    public void initReachesTheGameInDirectModeAndTheHostKeepsItsRecord() throws Exception {
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, listener);
        TestSupport.waitFor(() -> events.contains("onSuccess"));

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
    public void refusedInitShowsRetryDialogAndRetrySucceeds() throws Exception {
        server.refuseInit = true;
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, listener);
        MyDialogActivity dialogActivity = TestSupport.launchNext(MyDialogActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(ResUtil.getViewId(game, "my_content_tv"));
        assertEquals(ResUtil.getString(game, "my_init_fail_tip"), message.getText().toString());
        assertTrue(events.isEmpty());

        server.refuseInit = false;
        TextView retry = dialog.findViewById(ResUtil.getViewId(game, "my_right_btn"));
        assertEquals(ResUtil.getString(game, "my_init_retry"), retry.getText().toString());
        retry.performClick();
        TestSupport.waitFor(() -> events.contains("onSuccess"));
        assertTrue(dialogActivity.isFinishing());
        assertEquals(4, server.requests("400008").size());
    }
}
