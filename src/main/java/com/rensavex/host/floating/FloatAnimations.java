/*
 * Static factories for translation-X and alpha ObjectAnimators on a view; each returns an
 * unstarted animator with its duration set, or null when the target is null, so callers must
 * null-check it and call start themselves.
 */
package com.rensavex.host.floating;

import android.animation.ObjectAnimator;
import android.view.View;

public class FloatAnimations {

    public static ObjectAnimator createSlideAnimator(View target, float from, float to, int duration) {
        if (target == null) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", from, to);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator createFadeAnimator(View target, float start, float end, int duration) {
        if (target == null) {
            return null;
        }
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(target, "alpha", start, end);
        fadeAnim.setDuration(duration);
        return fadeAnim;
    }

}
