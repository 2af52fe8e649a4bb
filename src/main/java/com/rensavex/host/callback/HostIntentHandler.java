package com.rensavex.host.callback;

import android.content.Context;
import android.content.Intent;

public class HostIntentHandler {
    private static HostIntentHandler instance;

    private HostIntentHandler() {
    }

    public static HostIntentHandler getInstance() {
        if (instance == null) {
            synchronized (HostIntentHandler.class) {
                if (instance == null) {
                    instance = new HostIntentHandler();
                }
            }
        }
        return instance;
    }

    public void handleIntent(Context ctx, Intent intent) {

    }
}
