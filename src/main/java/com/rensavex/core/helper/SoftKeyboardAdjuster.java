/*
 * Resizes the first child of an Activity's content frame when the soft keyboard shows or hides, so
 * the layout fits the visible area. On every global layout pass it compares the window's visible
 * height with the root view height and sets the child's height to match. attach only needs to be
 * called once per Activity.
 */
package com.rensavex.core.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 输入法弹出时，调整视图布局高度，避免View被键盘覆盖
 */
public class SoftKeyboardAdjuster {

    private View contentView;
    private int lastUsableHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * The content frame's first child must already exist, which means setContentView has to run
     * before attach; the listener keeps this instance alive.
     */
    private SoftKeyboardAdjuster(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustForKeyboard();
            }
        });

        // The cast holds because the child's parent is the content FrameLayout.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new SoftKeyboardAdjuster(activity);
    }

    private void adjustForKeyboard() {
        int usableHeightNow = computeVisibleHeight();
        // Acting only when the visible height changes keeps requestLayout from triggering endless
        // layout passes.
        if (usableHeightNow != lastUsableHeight) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root height 1920 and visible height 1100 give a difference of 820, above
            // 480, so the height becomes 1100; visible height 1850 gives 70, so the height returns
            // to 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = usableHeightSansKeyboard;
            }
            contentView.requestLayout();
            lastUsableHeight = usableHeightNow;
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the window area not covered by system bars or the keyboard.
        return (r.bottom - r.top);
    }
}
