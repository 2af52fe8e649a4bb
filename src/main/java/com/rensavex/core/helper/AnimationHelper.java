/*
 * Loads view animations from resources by name and builds a short horizontal shake animation.
 */
package com.rensavex.core.helper;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.rensavex.common.util.ResUtil;

/**
 * 动画加载帮助类
 */
public class AnimationHelper {

    /**
     * 根据资源名称，用{@link AnimationUtils#loadAnimation(Context, int)}加载动画
     */
    public static Animation loadAnimation(Activity act, String resourceName) {
        // The name is resolved to an anim resource id through ResUtil; AnimationUtils throws if
        // that id does not exist.
        int id = getResourceId(act, resourceName);
        return AnimationUtils.loadAnimation(act, id);
    }

    /**
     * 根据动画名称获取动画ID
     */
    private static int getResourceId(Context ctx, String resourceName) {
        return ResUtil.getAnimId(ctx, resourceName);
    }

    public static Animation createShakeAnimation(int counts) {
        // Moves 0 to 10 px along X; CycleInterpolator repeats the motion counts times within 500
        // ms, so counts 5 gives five swings of 100 ms each.
        TranslateAnimation shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
        shakeAnimation.setInterpolator(new CycleInterpolator(counts));
        shakeAnimation.setDuration(500);
        return shakeAnimation;
    }
}
