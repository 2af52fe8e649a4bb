/*
 * Shows short or long toasts from any thread, and can save a screenshot of the current window
 * before showing the toast. Every public method ends in showOnMainThread. That method does nothing
 * for a null context; otherwise it shows the toast directly on the main thread or posts it to the
 * main looper.
 */
package com.rensavex.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 显示 Toast 的辅助方法
 */
public class ToastUtil {

    public static void showLong(Context context, String msg) {
        showOnMainThread(context, msg, true);
    }

    public static void show(Context context, String msg, boolean showLong) {
        showOnMainThread(context, msg, showLong);
    }

    public static void show(Context context, String msg) {
        showOnMainThread(context, msg, false);
    }

    /**
     * 截取当前 Activity 的画面保存到相册，并提示 msg
     */
    public static void capture(Context context, String msg) {
        // context must be an Activity, otherwise the cast throws before any toast is shown.
        View view = ((Activity) context).getWindow().getDecorView();
        // A window that has not been laid out has zero size, which createBitmap would reject, so
        // the capture is skipped but the toast is still shown.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "account_" + System.currentTimeMillis(), null);
        }
        showOnMainThread(context, msg, false);
    }

    private static void showOnMainThread(Context context, final String msg, final boolean showLong) {
        if (context != null) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                Toast.makeText(context, msg, showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }
    }
}
