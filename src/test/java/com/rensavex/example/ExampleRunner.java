package com.rensavex.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rensavex.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric against the backend stand-in. Robolectric plays
 * Android's part: the manifest's Application (RensaVexApp) is created, the game's Activity is
 * launched, and each Activity the SDK starts is launched in turn while the main looper runs.
 * Run with: mvn -B test -Dtest=ExampleRunner
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(ExampleSdk.APP_ID, ExampleSdk.SIGN_KEY);
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Robolectric.buildActivity(ExampleGameActivity.class).setup();
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    System.out.println("SDK screen: " + next.getComponent().getShortClassName());
                    Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup();
                }
                Thread.sleep(20);
            }
        } finally {
            server.stop();
        }
    }
}
