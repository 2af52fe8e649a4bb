/*
 * Shows a message bubble just below an input view and shakes that view to flag bad input.
 * initPopup inflates the bubble, sets its text and builds a non-focusable PopupWindow whose touch
 * interceptor passes outside touches to the listener. show places the bubble with a small offset
 * and starts the shake, and dismiss closes it.
 */
package com.rensavex.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensavex.common.util.DisplayUtils;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.helper.AnimationHelper;

public class InputErrorPopup {
    private PopupWindow popupWindow;
    private View anchor;

    public interface InputErrorListener {
        void onOutsideTouch();
    }

    public InputErrorPopup(Context context, View anchor, String msg, final InputErrorListener listener) {
        this.anchor = anchor;
        initPopup(context, anchor, msg, listener);
    }

    private void initPopup(Context context, View anchor, String msg, final InputErrorListener listener) {
        LinearLayout contentLyt = ResUtil.inflateLayout(context, "my_input_error_alert", (ViewGroup) null);
        TextView contentTv = ResUtil.findView(contentLyt, "my_content_tv");
        contentTv.setText(msg);
        popupWindow = new PopupWindow(anchor);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(contentLyt);
        // Leaving the popup unfocusable keeps focus and the soft keyboard on the anchor, so the
        // user can go on typing while the error shows.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the outside touch here keeps the popup's own outside handling from
                // running, so whether the bubble closes is left to onOutsideTouch.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    listener.onOutsideTouch();
                    return true;
                }
                return false;
            }
        });
    }

    public void show() {
        if (popupWindow == null || anchor == null) {
            return;
        }
        // The offsets are converted from dp and shift the bubble right of the anchor's left edge
        // and up over its bottom edge.
        popupWindow.showAsDropDown(anchor, DisplayUtils.dpToPx(anchor.getContext(), 12), DisplayUtils.dpToPx(anchor.getContext(), -10));
        anchor.startAnimation(AnimationHelper.createShakeAnimation(5));
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

}
