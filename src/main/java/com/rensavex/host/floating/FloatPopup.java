/*
 * Popup menu, anchored to the left or right screen edge, that lists FloatItems beside the float
 * button. The constructor inflates the layout, wires the two close buttons and the list, and
 * configures a wrap-content PopupWindow; showAt picks the side background and the visible close
 * button, plays a slide-and-fade entry and shows the window at that edge. dismiss animates out and
 * closes the window when the animation ends, while dismissImmediately closes at once; each close
 * reaches the listener's onClose through the window's dismiss listener. Item taps go to
 * onItemSelected and leave the popup open.
 */
package com.rensavex.host.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rensavex.common.util.ResUtil;
import com.rensavex.host.data.HostResIds;

import java.util.List;

public class FloatPopup implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity activity;
    private PopupWindow popupWindow;
    private LinearLayout layout;
    private ImageView leftCloseBtn;
    private ImageView rightCloseBtn;
    private ListView listView;
    private FloatItemAdapter adapter;
    private FloatPopupListener listener;

    /**
     * Set on each showAt and read by both slide animations, so slideOut moves toward the side of
     * the last show.
     */
    private boolean isLeftSide;

    FloatPopup(Activity act, List<FloatItem> items, FloatPopupListener listener) {
        this.activity = act;
        this.listener = listener;
        this.adapter = new FloatItemAdapter(act, items);
        init();
    }

    private void init() {
        layout = ResUtil.inflateLayout(activity, HostResIds.FloatLayoutRes.LAYOUT_FLOAT, null);
        leftCloseBtn = ResUtil.findView(layout, HostResIds.FloatListRes.FLOAT_CLOSE_BTN_LEFT);
        leftCloseBtn.setOnClickListener(this);
        rightCloseBtn = ResUtil.findView(layout, HostResIds.FloatListRes.FLOAT_CLOSE_BTN_RIGHT);
        rightCloseBtn.setOnClickListener(this);
        listView = ResUtil.findView(layout, HostResIds.FloatListRes.FLOAT_LIST_VIEW);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with setOutsideTouchable, lets a touch outside the
        // window dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Focusable only on API 18 and below, e.g. true on 18 and false on 19 or later.
        popupWindow.setFocusable(Build.VERSION.SDK_INT <= 18);
        popupWindow.setContentView(layout);
        // Animated, immediate and outside-touch closes all end here, so onClose is reported once
        // per dismissal.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    private boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 显示在指定的位置
     */
    void showAt(boolean isLeftSide) {
        this.isLeftSide = isLeftSide;
        // Nothing is shown when the adapter is empty, and the listener is not told.
        if (popupWindow != null && adapter != null && adapter.getCount() != 0) {
            // On the left side the close button sits on the right; the right side mirrors this.
            if (isLeftSide) {
                listView.setBackgroundResource(ResUtil.getDrawableId(activity, HostResIds.FloatBgRes.FLOAT_BG_LEFT));
                leftCloseBtn.setVisibility(View.GONE);
                rightCloseBtn.setVisibility(View.VISIBLE);
            } else {
                listView.setBackgroundResource(ResUtil.getDrawableId(activity, HostResIds.FloatBgRes.FLOAT_BG_RIGHT));
                rightCloseBtn.setVisibility(View.GONE);
                leftCloseBtn.setVisibility(View.VISIBLE);
            }
            // slideIn runs before showAtLocation, so on a first show isShowing is still false and
            // the animation plays; calling showAt while already showing skips it.
            slideIn();
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), (isLeftSide ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 0, 0);
        }
    }

    private void slideIn() {
        if (!isShowing()) {
            // Starts one layout width off the chosen edge, e.g. a 200 px layout on the left moves
            // from -200 to 0 in 300 ms while fading in; before the first measure the width is 0
            // and only the fade is visible.
            ObjectAnimator slideAnim = ObjectAnimator.ofFloat(layout, "translationX", isLeftSide ? -layout.getWidth() : layout.getWidth(), 0);
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(layout, "alpha", 0f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(slideAnim, fadeAnim);
            set.setDuration(300);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();
        }
    }

    private void slideOut() {
        // Does nothing when the window is not showing, so a second dismiss during the animation
        // adds no second animation.
        if (isShowing()) {
            ObjectAnimator slideAnim = ObjectAnimator.ofFloat(layout, "translationX", 0, isLeftSide ? -layout.getWidth() : layout.getWidth());
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(slideAnim, fadeAnim);
            set.setDuration(300);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Re-checked because the window may already have been closed, e.g. by
                    // dismissImmediately, while the animation ran.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            set.start();
        }
    }

    /**
     * 动画收起后消失
     */
    void dismiss() {
        slideOut();
    }

    void dismissImmediately() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    void updateItems(final List<FloatItem> list) {
        if (listView != null) {
            // Posted to the list's message queue so the adapter's data swap and the refresh happen
            // together on the UI thread.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both close buttons use the animated dismiss.
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks the item up by position in the adapter's current list.
        FloatItem item = (FloatItem) adapter.getItem(position);
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    public interface FloatPopupListener {
        void onItemSelected(FloatItem item);

        void onClose();
    }

}
