package com.rensavex.common.util;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Activity 状态工具
 */
public class ActivityUtil {

    public static boolean isAvailable(Activity act) {
        return act != null && !act.isFinishing() && !act.isDestroyed();
    }

    public static boolean isPortrait(Activity act) {
        return act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
