package com.rensavex.host.sdkmode;

import android.app.Application;
import android.content.Intent;

import com.rensavex.SdkTest;
import com.rensavex.TestSupport;
import com.rensavex.core.activity.PayCenterActivity;
import com.rensavex.core.activity.RegisterActivity;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.plugin.MyPluginService;
import com.rensavex.open.RensaVexSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PluginModeTest extends SdkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server.initFields.put("qreg", 1);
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
        SdkFactory.forMode(1).init(game, "1001", "secret", "10000", true, 1, initListener);
        PrefsStore.getInstance(game).putInteger("init_sdk_mode", 1);
        deliverUntil(() -> events.contains("init onSuccess"));
        assertTrue(DataManager.getInstance().getGlobalData(game).isPluginMode());

        RensaVexSDK.login(game, loginListener);
        deliverUntil(() -> true);
        RegisterActivity register = TestSupport.launchNext(RegisterActivity.class);
        TestSupport.type(register, "my_account_et", "player01");
        TestSupport.type(register, "my_password_et", "secret01");
        TestSupport.click(register, "my_submit_btn");
        deliverUntil(() -> events.contains("login onSuccess player01"));

        RensaVexSDK.pay(game, 600, "s1", "order-1", "60 gems", payListener);
        deliverUntil(() -> true);
        TestSupport.launchNext(PayCenterActivity.class).onBackPressed();
        deliverUntil(() -> events.contains("pay onCancel"));
        assertEquals(3, events.size());
    }
}
