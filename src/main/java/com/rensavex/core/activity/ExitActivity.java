/*
 * Opens an empty layout only to host a confirm dialog asking whether to leave the game. The first
 * listener passed to showConfirmDialog just closes the screen. The second tells SdkCore that the
 * SDK handled the exit and then closes it.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.rensavex.core.account.SdkCore;
import com.rensavex.core.helper.SdkHelper;

public class ExitActivity extends BaseActivity {

    public static void start(Context ctx) {
        SdkHelper.openActivity(ctx, ExitActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty LinearLayout serves as content, so only the dialog is visible.
        setContentView(new LinearLayout(this));
        showExitDialog();
    }

    private void showExitDialog() {
        showConfirmDialog(
                getString("my_exit_game_tip"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishSafely();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The exit callback fires before the activity finishes.
                        SdkCore.getInstance().callbackExitBySDK();
                        finishSafely();
                    }
                });
    }
}
