package com.rensavex;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensavex.common.download.DownloadManager;
import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.ResUtil;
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
import com.rensavex.open.MyInitListener;
import com.rensavex.open.MyLoginListener;
import com.rensavex.open.RensaVexSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

    /** Runs the main looper, its clock keeping pace, until the condition holds (at most 30 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Plays Android's part: launches each Activity the SDK starts, in order, until one of that
     * class is up, and returns it.
     */
    public static <T extends Activity> T launchNext(Class<T> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            Intent[] next = new Intent[1];
            waitFor(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertNotNull(next[0].getComponent());
            Class<? extends Activity> started = Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(started, next[0]).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (started == cls) {
                return cls.cast(activity);
            }
        }
    }

    /** Waits for the next service the SDK starts and returns its intent. */
    public static Intent nextStartedService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedService()) != null);
        return next[0];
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

    /** The shown view of that resource name in the activity's window (the top fragment's), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T shown(Activity activity, String name) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ResUtil.getViewId(activity, name), found);
        return found.isEmpty() ? null : (T) found.get(found.size() - 1);
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The view of that resource name the player sees. */
    public static <T extends View> T view(Activity activity, String name) {
        T view = shown(activity, name);
        assertNotNull(name, view);
        return view;
    }

    /** Types into the named text field, as a player does. */
    public static void type(Activity activity, String name, String text) {
        TextView field = view(activity, name);
        field.setText(text);
    }

    /** Clicks the named view as a player's separate tap (not a double click the SDK's guard drops). */
    public static void click(Activity activity, String name) {
        ClickUtils.reset();
        view(activity, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the named view the player sees. */
    public static String text(Activity activity, String name) {
        return TestSupport.<TextView>view(activity, name).getText().toString();
    }

    /** The SDK's string of that resource name. */
    public static String string(String name) {
        return ResUtil.getString(RuntimeEnvironment.getApplication(), name);
    }

    /** The text of the input error tip the screen shows. */
    public static String tip() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) popup.getContentView().findViewById(
                ResUtil.getViewId(RuntimeEnvironment.getApplication(), "my_content_tv"))).getText().toString();
    }

    /** Waits until the latest toast says that. */
    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether the activity shows the fragment of that tag. */
    public static boolean showsFragment(Activity activity, String tag) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    /** The message of the dialog shown last. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(ResUtil.getViewId(dialog.getContext(), "my_content_tv")))
                .getText().toString();
    }

    /** Waits for a shown dialog with the named button and clicks it, as a player's separate tap. */
    public static void clickDialogButton(String name) throws InterruptedException {
        Dialog[] dialog = new Dialog[1];
        waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && dialog[0].findViewById(ResUtil.getViewId(dialog[0].getContext(), name)) != null);
        ClickUtils.reset();
        dialog[0].findViewById(ResUtil.getViewId(dialog[0].getContext(), name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric's default network has no type name, which a device's always has: make it a
     * connected WIFI network (the message page's parameters name it).
     */
    public static void onWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        shadowOf(info).setConnectionType(android.net.ConnectivityManager.TYPE_WIFI);
        org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", "WIFI");
    }

    /** The game inits the SDK (app 1001, sign key "secret") and waits for its success. */
    public static void init(Activity game) throws Exception {
        final boolean[] done = new boolean[1];
        RensaVexSDK.init(game, "1001", "secret", "10000", 1, new MyInitListener() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onFail(String msg) {
            }
        });
        waitFor(() -> done[0]);
    }

    /**
     * The game asks for login and a new player registers an account on the register screen (the
     * stand-in's init must carry qreg 1); the listener then hears of the login.
     */
    public static void registerAndLogin(Activity game, String account, String password, MyLoginListener listener)
            throws Exception {
        RensaVexSDK.login(game, listener);
        Activity register = launchNext(com.rensavex.core.activity.RegisterActivity.class);
        type(register, "my_account_et", account);
        type(register, "my_password_et", password);
        click(register, "my_submit_btn");
    }
}
