/*
 * Shows a two-button choice dialog over an empty layout. Title, message and button texts come from
 * the intent on first launch and from saved state after recreation. The button actions are not
 * passed in but are fetched from the DialogManager singleton when a button is clicked. Each
 * fetched action receives this activity.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.rensavex.common.util.StringUtils;
import com.rensavex.core.helper.DialogManager;
import com.rensavex.core.helper.SdkHelper;

public class MyDialogActivity extends BaseActivity {

    /**
     * These keys serve both as intent extras and as saved-state keys, so start, restoreArgs and
     * onSaveInstanceState must stay in step.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MSG = "msg";
    public static final String KEY_LEFT = "left";
    public static final String KEY_RIGHT = "right";

    private String title;
    private String msg;
    private String leftText;
    private String rightText;

    public static void start(Context ctx, String title,
                             String msg, String leftText, String rightText) {
        Intent intent = new Intent(ctx, MyDialogActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_MSG, msg);
        intent.putExtra(KEY_LEFT, leftText);
        intent.putExtra(KEY_RIGHT, rightText);
        SdkHelper.startIntent(ctx, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LinearLayout(this));
        restoreArgs(savedInstanceState);
        show();
    }

    /**
     * Missing extras leave the fields null; no defaults are applied here.
     */
    private void restoreArgs(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            msg = savedInstanceState.getString(KEY_MSG);
            leftText = savedInstanceState.getString(KEY_LEFT);
            rightText = savedInstanceState.getString(KEY_RIGHT);
        } else {
            title = getIntent().getStringExtra(KEY_TITLE);
            msg = getIntent().getStringExtra(KEY_MSG);
            leftText = getIntent().getStringExtra(KEY_LEFT);
            rightText = getIntent().getStringExtra(KEY_RIGHT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_MSG, msg);
        outState.putString(KEY_LEFT, leftText);
        outState.putString(KEY_RIGHT, rightText);
        super.onSaveInstanceState(outState);
    }

    private void show() {
        showChoiceDialog(
                title,
                msg,
                leftText,
                StringUtils.isEmpty(leftText) ? null : new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener only dismisses the dialog; closing the activity is left to
                        // the callback, which receives it.
                        dialog.dismiss();
                        // Looked up at click time, so whatever action DialogManager holds at that
                        // moment runs; when none is set, the click only dismisses.
                        DialogManager.DialogAction leftAction = DialogManager.getInstance().getLeftCallback();
                        if (leftAction != null) {
                            leftAction.onButtonClick(MyDialogActivity.this);
                        }
                    }
                },
                rightText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Works like the left button, but its listener is always passed, whatever
                        // the right text is.
                        DialogManager.DialogAction rightAction = DialogManager.getInstance().getRightCallback();
                        if (rightAction != null) {
                            rightAction.onButtonClick(MyDialogActivity.this);
                        }
                    }
                });
    }
}
