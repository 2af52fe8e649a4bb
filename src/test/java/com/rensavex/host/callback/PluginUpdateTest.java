package com.rensavex.host.callback;

import com.rensavex.SdkTest;
import com.rensavex.TestSupport;
import com.rensavex.core.bean.PluginUpdateInfo;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.open.RensaVexSDK;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchService;
import java.util.Collections;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PluginUpdateTest extends SdkTest {

    private PluginUpdateInfo savedUpdate() {
        return PluginUpdateInfo.fromSaveStr(PrefsStore.getInstance(game).getString("update_plugin_path"));
    }

    /** A plugin APK, built by aapt and padded past the 1 MB that an update must have. */
    private static byte[] pluginApk() throws Exception {
        File dir = Files.createTempDirectory("plugin").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.rensavex.plugin\" />").getBytes(StandardCharsets.UTF_8));
        File assets = new File(dir, "assets");
        byte[] pad = new byte[1024 * 1024 + 7];
        new Random(5).nextBytes(pad);
        Files.write(Files.createDirectory(assets.toPath()).resolve("pad"), pad);
        File apk = new File(dir, "plugin.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-A", assets.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return Files.readAllBytes(apk.toPath());
    }

    @Test
    public void pluginUpdateIsDownloadedAndTheNextInitReadsIt() throws Exception {
        byte[] plugin = pluginApk();
        server.serveFile("/plugin.apk", plugin);
        server.setPluginUpdate(300, server.url("/plugin.apk"), "新插件");
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, initListener);
        TestSupport.waitFor(() -> savedUpdate() != null);
        assertEquals(1, server.requests("400001").size());
        assertEquals("213", server.requests("400001").get(0).get("cid"));

        PluginUpdateInfo update = savedUpdate();
        assertEquals(300, update.versionCode);
        assertTrue(update.path, update.path.startsWith(DataConstants.Paths.SDK_ROOT_DIR + "/plugin/"));
        assertArrayEquals(plugin, Files.readAllBytes(new File(update.path).toPath()));

        RensaVexSDK.init(game, "1001", "secret", "10000", 1, initListener);
        TestSupport.waitFor(() -> Collections.frequency(events, "init onSuccess") == 2);
        assertEquals(update.path, SdkCore.getInstance().getInitRecord().getPath());
        assertFalse(SdkCore.getInstance().getInitRecord().getResultCode().contains("100"));
    }

    @Test
    public void aDownloadThatIsNoApkIsDeletedAndNotSaved() throws Exception {
        byte[] notAnApk = new byte[1024 * 1024 + 7];
        new Random(5).nextBytes(notAnApk);
        server.serveFile("/plugin.apk", notAnApk);
        server.setPluginUpdate(300, server.url("/plugin.apk"), "");
        File dir = new File(SdkHelper.isPortraitMode(game) ? DataConstants.Paths.PLUGIN_PORTRAIT_DIR
                : DataConstants.Paths.PLUGIN_LANDSCAPE_DIR);
        WatchService watch = FileSystems.getDefault().newWatchService();
        Files.createDirectories(dir.toPath()).register(watch, StandardWatchEventKinds.ENTRY_DELETE);
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, initListener);
        boolean[] deleted = new boolean[1];
        TestSupport.waitFor(() -> deleted[0] |= watch.poll() != null);
        assertNull(savedUpdate());
    }

    @Test
    public void noDownloadOfAVersionTheHostMarkedInvalid() throws Exception {
        server.serveFile("/plugin.apk", new byte[1024 * 1024]);
        server.setPluginUpdate(300, server.url("/plugin.apk"), "");
        MyPluginManager.markInvalidVersion(game, 300);
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, initListener);
        TestSupport.waitFor(() -> server.requests("400001").size() == 1);
        Thread.sleep(500);
        TestSupport.waitFor(() -> events.contains("init onSuccess"));
        assertNull(savedUpdate());
    }
}
