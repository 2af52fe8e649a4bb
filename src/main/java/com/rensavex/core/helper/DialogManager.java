/*
 * Keeps one lazily created manager that holds the left and right button callbacks from the latest
 * show call and then starts MyDialogActivity with the texts. The getters hand those callbacks to
 * whatever code reacts to the buttons, and each show call replaces both.
 */
package com.rensavex.core.helper;

import android.app.Activity;
import android.content.Context;

import com.rensavex.core.activity.MyDialogActivity;

public class DialogManager {

    public interface DialogAction {

        void onButtonClick(Activity activity);
    }

    private static DialogManager instance;
    private DialogAction leftCallback;
    private DialogAction rightCallback;

    private DialogManager() {

    }

    /**
     * The first null check skips locking once the instance exists, and the second check under the
     * lock stops two threads that both saw null from each creating one.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public DialogAction getLeftCallback() {
        return leftCallback;
    }

    public DialogAction getRightCallback() {
        return rightCallback;
    }

    public void show(Context appContext, String title, String message, String leftBtnText, DialogAction leftCallback, String rightBtnText, DialogAction rightCallback) {
        this.leftCallback = leftCallback;
        this.rightCallback = rightCallback;
        MyDialogActivity.start(appContext, title, message, leftBtnText, rightBtnText);
    }
}
