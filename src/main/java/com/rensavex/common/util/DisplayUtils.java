package com.rensavex.common.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtils {

    private static final float DESIGN_DENSITY = 3.0f;

    public static int dpToPx(Context ctx, int dp) {
        return Math.round(dp * getDensity(ctx));
    }

    public static float getDensity(Context ctx) {
        return ctx.getResources().getDisplayMetrics().density;
    }

    /**
     * 将设计稿上的像素尺寸换算为 dp
     */
    public static float adjustSize(Context ctx, float designPx) {
        return designPx / DESIGN_DENSITY;
    }
}
