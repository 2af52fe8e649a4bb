package com.rensavex.common;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.mibetia.my.sdk.R;
import com.rensavex.common.download.DownloadConfig;
import com.rensavex.common.download.DownloadInfo;
import com.rensavex.common.download.DownloadListener;
import com.rensavex.common.download.DownloadManager;
import com.rensavex.common.util.ResUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResAndDownloadTest {

    @Test
    public void resUtilFindsResourcesByNameWithRJavaIds() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(R.string.my_sure, ResUtil.getStringId(ctx, "my_sure"));
        assertEquals("确定", ResUtil.getString2(ctx, "my_sure"));
        assertEquals(R.layout.my_dialog, ResUtil.getLayoutId(ctx, "my_dialog"));
        View root = ResUtil.inflateLayout(ctx, "my_dialog", null);
        assertNotNull(ResUtil.findView(root, "my_content_tv"));
    }

    @Test
    public void downloadResumesFromWherePauseLeftIt() throws Exception {
        final byte[] data = new byte[64 * 1024];
        new Random(7).nextBytes(data);
        final CountDownLatch release = new CountDownLatch(1);
        final List<String> ranges = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("RANGE");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (range != null) ranges.add(range);
            exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
            OutputStream os = exchange.getResponseBody();
            if (range != null && from == 0) {
                os.write(data, 0, data.length / 2);
                os.flush();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
                exchange.close();
                return;
            }
            os.write(data, from, data.length - from);
            os.close();
        });
        server.start();
        File dir = Files.createTempDirectory("dl").toFile();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        final DownloadInfo[] done = new DownloadInfo[1];
        final boolean[] stopped = new boolean[1];
        DownloadListener listener = new DownloadListener() {
            public void onDownloading(DownloadInfo info) { }
            public void onCancel(DownloadInfo info, String msg) { stopped[0] = true; }
            public void onComplete(DownloadInfo info) { done[0] = info; }
            public void onInterrupt(DownloadInfo info, String msg) { stopped[0] = true; }
        };
        try {
            DownloadManager.getInstance().start(new DownloadConfig(url, dir, listener));
            final File part = new File(dir, "game[" + data.length + "].apk");
            waitFor(() -> part.length() >= data.length / 2);
            DownloadManager.getInstance().cancel(url);
            release.countDown();
            waitFor(() -> stopped[0]);
            assertEquals(data.length / 2, part.length());

            DownloadManager.getInstance().start(new DownloadConfig(url, dir, listener));
            waitFor(() -> done[0] != null);
            assertEquals(Arrays.asList("bytes=0-", "bytes=" + data.length / 2 + "-"), ranges);
            assertArrayEquals(data, Files.readAllBytes(done[0].getFile().toPath()));
        } finally {
            server.stop(0);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
