package com.rensavex.core.account;

import com.rensavex.SdkTest;
import com.rensavex.TestSupport;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.helper.LogWriter;
import com.rensavex.host.callback.SdkCore;
import com.rensavex.open.RensaVexSDK;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportTest extends SdkTest {

    @Before
    public void setUp() throws Exception {
        // a crash log a previous run left, and a line written through LogWriter
        File dir = new File(DataConstants.Paths.CRASH_DIR + game.getPackageName());
        dir.mkdirs();
        Files.write(new File(dir, "Error-1.txt").toPath(), "NullPointerException\n".getBytes(StandardCharsets.UTF_8));
        LogWriter.getInstance().log("pay page timeout");
        TestSupport.waitFor(() -> dir.list().length == 2);
    }

    /** Inits with the given rd, then clicks the floating button and its voucher item. */
    private void initAndUseTheFloat(int rd) throws Exception {
        server.initFields.put("rd", rd);
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, initListener);
        TestSupport.waitFor(() -> events.contains("init onSuccess"));
        SdkCore.getInstance().startPlatformService(game.getApplicationContext());
        SdkCore.getInstance().clickFloatItem(game.getApplicationContext(), 3);
    }

    private List<Map<String, String>> errorLogs(String type) {
        List<Map<String, String>> logs = server.requests("400006");
        logs.removeIf(p -> !type.equals(p.get("errortype")));
        return logs;
    }

    @Test
    public void noReportWhenRdIsZero() throws Exception {
        initAndUseTheFloat(0);
        Thread.sleep(500);
        assertEquals(0, server.requests("400002").size() + server.requests("400003").size()
                + server.requests("400006").size());
    }

    @Test
    public void rdOneSendsCrashLogsDeviceInfoAndEventsButNoStatistics() throws Exception {
        initAndUseTheFloat(1);
        TestSupport.waitFor(() -> server.requests("400002").size() == 1 && server.requests("400003").size() == 1
                && errorLogs("0").size() == 2);
        Set<String> logs = new HashSet<>();
        for (Map<String, String> log : errorLogs("0")) {
            logs.add(log.get("errmsg").replaceAll("^[0-9.: ]+", ""));
        }
        assertEquals(new HashSet<>(Arrays.asList("NullPointerException\n", "pay page timeout\n")), logs);
        assertEquals("1", server.requests("400003").get(0).get("flag"));
        assertEquals("3", server.requests("400003").get(0).get("type"));
        Thread.sleep(300);
        assertEquals(0, errorLogs("2").size());
    }

    @Test
    public void rdTwoAlsoSendsTheInitStatistics() throws Exception {
        initAndUseTheFloat(2);
        TestSupport.waitFor(() -> errorLogs("2").size() == 1);
        String statistic = errorLogs("2").get(0).get("errmsg");
        assertTrue(statistic, statistic.contains("init_start") && statistic.contains("init_end"));
    }
}
