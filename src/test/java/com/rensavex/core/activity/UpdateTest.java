package com.rensavex.core.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensavex.SdkTest;
import com.rensavex.TestSupport;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.data.DataConstants;
import com.rensavex.open.RensaVexSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import static com.rensavex.TestSupport.click;
import static com.rensavex.TestSupport.clickDialogButton;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends SdkTest {

    private final byte[] apk = new byte[512 * 1024];

    @Before
    public void setUp() throws Exception {
        new Random(3).nextBytes(apk);
        server.serveFile("/game.apk", apk);
        server.initFields.put("updateurl", server.url("/game.apk"));
    }

    private UpdateActivity initWithUpdate(int updateFlag) throws Exception {
        server.initFields.put("updateflag", updateFlag);
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, initListener);
        return TestSupport.launchNext(UpdateActivity.class);
    }

    /** The install Intent ApkParser.installApk started, for the file. */
    private static void assertHandedToInstall(File apk) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        TestSupport.waitFor(() -> install[0] != null || (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());
    }

    @Test
    public void updateDownloadsPausesResumesWhereItStoppedAndIsHandedToInstall() throws Exception {
        server.filePieceDelayMs = 40;
        UpdateActivity update = initWithUpdate(2);
        Button right = update.findViewById(ResUtil.getViewId(update, "my_right_btn"));
        ProgressBar bar = update.findViewById(ResUtil.getViewId(update, "my_progress_bar"));
        assertEquals(ResUtil.getString(update, "my_update_right_now"), right.getText().toString());

        click(update, "my_right_btn");
        clickDialogButton("my_right_btn"); // go on over the mobile network
        final File part = new File(DataConstants.Paths.DOWNLOAD_DIR, "game[" + apk.length + "].apk");
        TestSupport.waitFor(() -> part.length() > 0);
        click(update, "my_right_btn");
        assertEquals(ResUtil.getString(update, "my_continue_download"), right.getText().toString());
        Thread.sleep(300);
        long stoppedAt = part.length();
        Thread.sleep(300);
        TestSupport.waitFor(() -> bar.getProgress() > 0);
        assertEquals(stoppedAt, part.length());
        assertTrue(stoppedAt < apk.length);
        assertEquals(stoppedAt * 100 / apk.length, bar.getProgress(), 1);

        server.filePieceDelayMs = 0;
        click(update, "my_right_btn");
        clickDialogButton("my_right_btn");
        assertHandedToInstall(part);
        assertArrayEquals(apk, Files.readAllBytes(part.toPath()));
        assertTrue(events.isEmpty());
    }

    @Test
    public void anUpdateAlreadyDownloadedIsInstalledAndOneThatCannotBeFetchedOffersRetry() throws Exception {
        File done = new File(DataConstants.Paths.DOWNLOAD_DIR, "game[" + apk.length + "].apk");
        done.getParentFile().mkdirs();
        Files.write(done.toPath(), apk);
        UpdateActivity update = initWithUpdate(2);
        Button right = update.findViewById(ResUtil.getViewId(update, "my_right_btn"));
        assertEquals(ResUtil.getString(update, "my_install_right_now"), right.getText().toString());
        click(update, "my_right_btn");
        assertHandedToInstall(done);

        update.finish();
        TestSupport.resetSdk();
        server.initFields.put("updateurl", server.url("/missing.apk"));
        update = initWithUpdate(2);
        TextView size = update.findViewById(ResUtil.getViewId(update, "my_download_size_tv"));
        assertEquals(ResUtil.getString(update, "my_unknown"), size.getText().toString());
        click(update, "my_right_btn");
        clickDialogButton("my_right_btn");
        TextView progress = update.findViewById(ResUtil.getViewId(update, "my_progress_tv"));
        TestSupport.waitFor(() -> ResUtil.getString(game, "my_download_interrupt_tip").equals(progress.getText().toString()));
        assertEquals(ResUtil.getString(update, "my_retry"), update.<Button>findViewById(ResUtil.getViewId(update, "my_right_btn")).getText().toString());
    }

    @Test
    public void aPartDownloadFromAServerThatCannotResumeIsFetchedWhole() throws Exception {
        File part = new File(DataConstants.Paths.DOWNLOAD_DIR, "game[" + apk.length + "].apk");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), Arrays.copyOf(apk, 1000));
        server.ignoreRange = true;
        UpdateActivity update = initWithUpdate(2);
        click(update, "my_right_btn");
        clickDialogButton("my_right_btn");
        assertHandedToInstall(part);
        assertArrayEquals(apk, Files.readAllBytes(part.toPath()));
    }

    @Test
    public void forcedUpdateRefusedEndsInExit() throws Exception {
        UpdateActivity update = initWithUpdate(1);
        Button left = update.findViewById(ResUtil.getViewId(update, "my_left_btn"));
        assertEquals(ResUtil.getString(update, "my_exit_game"), left.getText().toString());
        click(update, "my_left_btn");
        assertEquals("func_stop_host_service", TestSupport.nextStartedService().getStringExtra("function"));
        assertTrue(update.isFinishing());
        assertTrue(events.isEmpty());
        CommonWebActivity agreement = TestSupport.launchNext(CommonWebActivity.class);
        assertEquals(server.url("/page/agreement"), agreement.getIntent().getStringExtra(CommonWebActivity.KEY_URL));
    }

    @Test
    public void laterGoesOnToTheInitNoticeAndInit() throws Exception {
        server.initFields.put("nflag", 1);
        server.initFields.put("nurl", server.url("/page/notice"));
        UpdateActivity update = initWithUpdate(2);
        click(update, "my_left_btn");
        NoticeActivity notice = TestSupport.launchNext(NoticeActivity.class);
        assertTrue(update.isFinishing());
        click(notice, "my_close_btn");
        TestSupport.waitFor(() -> events.contains("init onSuccess"));
    }
}
