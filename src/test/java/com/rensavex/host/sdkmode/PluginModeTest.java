package com.rensavex.host.sdkmode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.rensavex.TestSupport;
import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.activity.PayCenterActivity;
import com.rensavex.core.activity.RegisterActivity;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.plugin.MyPluginService;
import com.rensavex.open.MyInitListener;
import com.rensavex.open.MyLoginListener;
import com.rensavex.open.MyPayListener;
import com.rensavex.open.MyUserInfo;
import com.rensavex.open.RensaVexSDK;
import com.rensavex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginModeTest {

    private StandInServer server;
    private Activity game;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        server = StandInServer.start("1001", "secret");
        server.initFields.put("qreg", 1);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Plays DroidPlugin's and Android's part: delivers each Intent the host sent to the plugin's
     * MyPluginService, and each the plugin sent back to HostService, until the condition holds.
     */
    private void deliverUntil(BooleanSupplier condition) throws InterruptedException {
        TestSupport.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if ("com.rensavex.core.plugin.MyPluginService".equals(intent.getAction())) {
                    assertEquals("com.rensavex.plugin", intent.getPackage());
                    Robolectric.buildService(MyPluginService.class, intent).create().startCommand(0, 1);
                } else {
                    assertEquals(HostService.class.getName(), intent.getComponent().getClassName());
                    Robolectric.buildService(HostService.class, intent).create().startCommand(0, 1);
                }
            }
            return condition.getAsBoolean();
        });
    }

    @Test
    public void initLoginAndPayGoThroughThePluginServiceAndReachTheGame() throws Exception {
        // the host has chosen plugin mode (SdkCore.initSdkMode) and keeps that choice
        SdkFactory.forMode(1).init(game, "1001", "secret", "10000", true, 1, new MyInitListener() {
            @Override
            public void onSuccess() {
                events.add("init");
            }

            @Override
            public void onFail(String msg) {
                events.add("init fail");
            }
        });
        PrefsStore.getInstance(game).putInteger("init_sdk_mode", 1);
        deliverUntil(() -> events.contains("init"));
        assertTrue(DataManager.getInstance().getGlobalData(game).isPluginMode());

        RensaVexSDK.login(game, new MyLoginListener() {
            @Override
            public void onSuccess(MyUserInfo userInfo) {
                events.add("login " + userInfo.getUsername());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onLogout() {
            }
        });
        deliverUntil(() -> true);
        RegisterActivity register = TestSupport.launchNext(RegisterActivity.class);
        ((EditText) register.findViewById(ResUtil.getViewId(register, "my_account_et"))).setText("player01");
        ((EditText) register.findViewById(ResUtil.getViewId(register, "my_password_et"))).setText("secret01");
        ClickUtils.reset();
        register.findViewById(ResUtil.getViewId(register, "my_submit_btn")).performClick();
        deliverUntil(() -> events.contains("login player01"));

        RensaVexSDK.pay(game, 600, "s1", "order-1", "60 gems", new MyPayListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancel() {
                events.add("pay cancel");
            }

            @Override
            public void onFail() {
            }
        });
        deliverUntil(() -> true);
        TestSupport.launchNext(PayCenterActivity.class).onBackPressed();
        deliverUntil(() -> events.contains("pay cancel"));
        assertEquals(3, events.size());
    }
}
