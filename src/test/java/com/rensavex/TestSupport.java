package com.rensavex;

import android.os.Looper;

import com.rensavex.core.api.ApiCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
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
