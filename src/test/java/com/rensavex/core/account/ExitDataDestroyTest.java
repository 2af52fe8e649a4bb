package com.rensavex.core.account;

import com.rensavex.SdkTest;
import com.rensavex.TestSupport;
import com.rensavex.core.activity.ExitActivity;
import com.rensavex.core.data.DataManager;
import com.rensavex.open.RensaVexSDK;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExitDataDestroyTest extends SdkTest {

    @Before
    public void setUp() {
        server.initFields.put("qreg", 1);
    }

    @Test
    public void exitShowsTheSdkExitScreenWhereInitSaysSo() throws Exception {
        server.initFields.put("es", 1);
        TestSupport.init(game);
        RensaVexSDK.exit(game, exitListener);
        ExitActivity exit = TestSupport.launchNext(ExitActivity.class);
        TestSupport.clickDialogButton("my_left_btn");
        assertTrue(exit.isFinishing());
        assertTrue(events.isEmpty());

        RensaVexSDK.exit(game, exitListener);
        TestSupport.launchNext(ExitActivity.class);
        TestSupport.clickDialogButton("my_right_btn");
        assertEquals("exit exitBySDK", next());
    }

    @Test
    public void exitGoesStraightToTheGameBeforeInitAndWhereInitSaysSo() throws Exception {
        RensaVexSDK.exit(game, exitListener);
        assertEquals("exit exitByCp", next());
        TestSupport.init(game);
        RensaVexSDK.exit(game, exitListener);
        assertEquals("exit exitByCp", next());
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
