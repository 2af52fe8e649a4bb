package com.rensavex.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 显示 Toast 的辅助方法
 */
public class CaptureUtil {

    public static void showLong(Context context, String msg) {
        showOnMainThread(context, msg, true);
    }

    public static void show(Context context, String msg, boolean showLong) {
        showOnMainThread(context, msg, showLong);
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
