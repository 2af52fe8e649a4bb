package com.rensavex.example;

import android.app.Activity;
import android.os.Bundle;

import com.rensavex.open.RensaVexSDK;

/**
 * The example game's Activity: it starts the SDK through its adapter and forwards its lifecycle.
 */
public class ExampleGameActivity extends Activity {

    ExampleSdk sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = new ExampleSdk(this);
        sdk.SDKInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RensaVexSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        RensaVexSDK.onPause(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        sdk.SDKExit();
    }

    @Override
    protected void onDestroy() {
        RensaVexSDK.destroy(this);
        super.onDestroy();
    }
}
