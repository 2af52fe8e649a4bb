package com.rensavex.core.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.rensavex.TestSupport;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.activity.ExitActivity;
import com.rensavex.core.data.DataManager;
import com.rensavex.open.MyExitListener;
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
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitDataDestroyTest {

    private StandInServer server;
    private Activity game;
    private final List<String> events = new ArrayList<>();

    private final MyExitListener listener = new MyExitListener() {
        @Override
        public void exitBySDK() {
            events.add("exitBySDK");
        }

        @Override
        public void exitByCp() {
            events.add("exitByCp");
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

    private String next() throws Exception {
        TestSupport.waitFor(() -> !events.isEmpty());
        return events.remove(0);
    }

    /** Clicks the named button of the exit dialog. */
    private static void clickDialogButton(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResUtil.getViewId(dialog.getContext(), name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitShowsTheSdkExitScreenWhereInitSaysSo() throws Exception {
        server.initFields.put("es", 1);
        TestSupport.init(game);
        RensaVexSDK.exit(game, listener);
        ExitActivity exit = TestSupport.launchNext(ExitActivity.class);
        clickDialogButton("my_left_btn");
        assertTrue(exit.isFinishing());
        assertTrue(events.isEmpty());

        RensaVexSDK.exit(game, listener);
        TestSupport.launchNext(ExitActivity.class);
        clickDialogButton("my_right_btn");
        assertEquals("exitBySDK", next());
    }

    @Test
    public void exitGoesStraightToTheGameBeforeInitAndWhereInitSaysSo() throws Exception {
        RensaVexSDK.exit(game, listener);
        assertEquals("exitByCp", next());
        TestSupport.init(game);
        RensaVexSDK.exit(game, listener);
        assertEquals("exitByCp", next());
    }

    @Test
    public void roleDataReachesTheServerAndDestroyLogsOut() throws Exception {
        TestSupport.init(game);
        TestSupport.registerAndLogin(game, "hero2030", "secret1", null);
        TestSupport.waitFor(() -> DataManager.getInstance().isLoggedIn(game));
        RensaVexSDK.collectData(game, 2, "s9", "勇者", "15", "{\"vip\":3}");
        TestSupport.waitFor(() -> server.roleReports.size() == 1);
        Map<String, String> report = server.roleReports.get(0);
        assertEquals("2", report.get("dataflag"));
        assertEquals("s9", report.get("serverid"));
        assertEquals("勇者", report.get("rolename"));
        assertEquals("15", report.get("level"));
        assertEquals("{\"vip\":3}", report.get("extend"));

        String userId = report.get("userid");
        RensaVexSDK.destroy(game);
        TestSupport.waitFor(() -> server.requests("100013").size() == 1);
        assertEquals(userId, server.requests("100013").get(0).get("userid"));
        TestSupport.waitFor(() -> !DataManager.getInstance().isLoggedIn(game));
    }
}
