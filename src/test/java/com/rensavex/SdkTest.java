package com.rensavex;

import android.app.Activity;

import com.rensavex.open.MyExitListener;
import com.rensavex.open.MyInitListener;
import com.rensavex.open.MyLoginListener;
import com.rensavex.open.MyPayListener;
import com.rensavex.open.MyUserInfo;
import com.rensavex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A test of the SDK as a game uses it: a fresh SDK, the stand-in server (app 1001, sign key "secret")
 * and a game Activity; the listeners record what the game hears in events, named by listener
 * ("init onSuccess", "login onSuccess hero2024", "pay onCancel", "exit exitBySDK").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    protected StandInServer server;
    protected Activity game;
    protected final List<String> events = new ArrayList<>();

    protected final MyInitListener initListener = new MyInitListener() {
        public void onSuccess() {
            events.add("init onSuccess");
        }

        public void onFail(String msg) {
            events.add("init onFail " + msg);
        }
    };

    protected final MyLoginListener loginListener = new MyLoginListener() {
        public void onSuccess(MyUserInfo info) {
            events.add("login onSuccess " + info.getUsername());
        }

        public void onCancel() {
            events.add("login onCancel");
        }

        public void onFail(String msg) {
            events.add("login onFail " + msg);
        }

        public void onLogout() {
            events.add("login onLogout");
        }
    };

    protected final MyPayListener payListener = new MyPayListener() {
        public void onSuccess() {
            events.add("pay onSuccess");
        }

        public void onCancel() {
            events.add("pay onCancel");
        }

        public void onFail() {
            events.add("pay onFail");
        }
    };

    protected final MyExitListener exitListener = new MyExitListener() {
        public void exitBySDK() {
            events.add("exit exitBySDK");
        }

        public void exitByCp() {
            events.add("exit exitByCp");
        }
    };

    @Before
    public void startSdk() throws Exception {
        TestSupport.resetSdk();
        server = StandInServer.start("1001", "secret");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the next listener event and takes it. */
    protected String next() throws Exception {
        TestSupport.waitFor(() -> !events.isEmpty());
        return events.remove(0);
    }
}
