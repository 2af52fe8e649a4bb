package com.rensavex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rensavex.common.download.DownloadManager;
import com.rensavex.core.account.MessageManager;
import com.rensavex.core.account.NoticeManager;
import com.rensavex.core.account.PluginUpdateManager;
import com.rensavex.core.account.ReportManager;
import com.rensavex.core.account.VerifyIdManager;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.DialogManager;
import com.rensavex.core.helper.LoadingManager;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.plugin.DirectPluginBridge;
import com.rensavex.host.callback.HostCallbackManager;
import com.rensavex.host.floating.FloatManager;
import com.rensavex.host.sdkmode.DirectSdk;
import com.rensavex.host.sdkmode.PluginSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: singletons outlive a Robolectric test, so each test starts them afresh; results
 * that arrive on other threads are awaited while the main looper runs.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Drops the static singleton instances of the given classes. */
    public static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> cls : classes) {
            for (Field f : cls.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && f.getType() == cls) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Starts every SDK singleton afresh. */
    public static void resetSdk() throws Exception {
        resetSingletons(PrefsStore.class, DataManager.class, com.rensavex.core.account.SdkCore.class,
                com.rensavex.host.callback.SdkCore.class, HostCallbackManager.class, DirectPluginBridge.class,
                DirectSdk.class, PluginSdk.class, FloatManager.class, DownloadManager.class, LoadingManager.class,
                DialogManager.class, ReportManager.class, MessageManager.class, NoticeManager.class,
                VerifyIdManager.class, PluginUpdateManager.class);
        // the SDK's folder on the external storage outlives a test too
        deleteTree(new File(DataConstants.Paths.SDK_ROOT_DIR));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Plays Android's part: waits for the SDK to start an Activity of that class and launches it. */
    public static <T extends Activity> T launchNext(Class<T> cls) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** An ApiCallback whose result the test awaits. */
    public static class Result<T> implements ApiCallback<T> {
        private final CompletableFuture<Object> future = new CompletableFuture<>();
        public int code;
        public String msg;

        @Override
        public void onSuccess(T data) {
            future.complete(data);
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
            future.complete(this);
        }

        /** The data, or null when the request failed (then code and msg are set). */
        @SuppressWarnings("unchecked")
        public T await() throws Exception {
            Object o = future.get(30, TimeUnit.SECONDS);
            return o == this ? null : (T) o;
        }
    }
}
