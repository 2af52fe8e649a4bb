package com.rensavex.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rensavex.common.download.DownloadInfo;

import com.rensavex.common.http.HttpConfig;
import com.rensavex.common.http.HttpUtil;
import com.rensavex.common.util.CryptoUtil;
import com.rensavex.common.util.DeviceInfo;
import com.rensavex.common.util.JsonUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void cryptoRoundTripsWithItsKeyOnly() throws Exception {
        String plain = "protocol=400008&appid=1001&name=玩家";
        String cipher = CryptoUtil.encrypt(plain, "key-1");
        assertEquals(cipher, cipher.toLowerCase());
        assertEquals(plain, CryptoUtil.decrypt(cipher, "key-1"));
        String other;
        try {
            other = CryptoUtil.decrypt(cipher, "key-2");
        } catch (Exception e) {
            other = null;
        }
        assertNotEquals(plain, other);
        assertEquals("", CryptoUtil.encrypt("", "key-1"));
        assertEquals("", CryptoUtil.decrypt("", "key-1"));
    }

    @Test
    public void hashesAreLowercaseMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtil.hash("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CryptoUtil.deriveKey(""));
        assertEquals(CryptoUtil.hash("1001|secret"), CryptoUtil.digest("1001|secret"));
    }

    @Test
    public void jsonUtilGivesDefaultsForAbsentKeys() throws Exception {
        JSONObject obj = new JSONObject("{\"a\":\"x\",\"n\":5,\"z\":null,\"s\":\"abc\"}");
        assertEquals("x", JsonUtil.getString(obj, "a"));
        assertEquals("", JsonUtil.getString(obj, "missing"));
        assertEquals("", JsonUtil.getString(obj, "z"));
        assertEquals("0", JsonUtil.optString(obj, "gid", "0"));
        assertEquals(5, JsonUtil.getInt(obj, "n"));
        assertEquals(0, JsonUtil.getInt(obj, "missing"));
        assertEquals(0, JsonUtil.getInt(obj, "s"));
        assertEquals(7, JsonUtil.getInt(obj, "missing", 7));
        assertEquals(0L, JsonUtil.getLong(obj, "missing"));
        assertEquals(0f, JsonUtil.getFloat(obj, "missing"), 0f);
    }

    @Test
    public void downloadProgressReadsUnderACommaLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            DownloadInfo info = new DownloadInfo("http://host/game.apk");
            info.setTotalSize(3);
            info.setCurrentSize(1);
            assertEquals(33.33f, info.getProgress(), 0.001f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void defaultBrowserIsTheOneTheUserChose() {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        for (String pkg : new String[]{"com.browser.one", "com.browser.two"}) {
            ComponentName browser = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(browser);
            pm.addIntentFilterForActivity(browser, filter);
        }
        ctx.getPackageManager().addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_SCHEME, null,
                new ComponentName("com.browser.two", "com.browser.two.Main"));
        assertEquals("com.browser.two", DeviceInfo.getDefaultBrowserInfo(ctx).packageName);
    }

    @Test
    public void httpUtilPostsAndGets() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = (exchange.getRequestMethod() + ":" + exchange.getRequestURI().getQuery() + ":" + body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            assertEquals("POST:null:a=1&b=2", HttpUtil.post(new HttpConfig(base, "a=1&b=2")));
            assertEquals("GET:q=3:", HttpUtil.get(new HttpConfig(base, "q=3")));
            assertEquals("GET:null:", HttpUtil.get(new HttpConfig(base, null)));
        } finally {
            server.stop(0);
        }
    }
}
