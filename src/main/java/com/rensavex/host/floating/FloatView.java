package com.rensavex.host.floating;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavex.common.util.ConfigUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.floatwindow.FloatWindowStatus;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.host.callback.SdkCore;
import com.rensavex.host.data.HostData;

import java.util.List;
import java.util.TimerTask;

public class FloatView implements View.OnClickListener, View.OnTouchListener, FloatPopup.FloatPopupListener {
    private static final String TAG = Logger.makeTag("FloatView");

    public interface FloatViewListener {
        void onFloatClicked();

        void onItemIdSelected(int itemId);
    }

    private Activity activity;
    private FrameLayout container;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ImageView floatImage;
    private FloatPopup floatPanel;
    private FloatViewListener listener;
    private FloatResources floatRes;
    private List<FloatItem> floatItems;
    private FloatWindowStatus status;
    private CountDownTimer hideTimer;
    private CountDownTimer panelTimer;
    private boolean collapsed; // docked at the screen edge
    private int screenWidth;

    // touch operation
    private float touchOffsetX;
    private float touchOffsetY;
    private float downRawX;
    private float downRawY;
    private float rawX;
    private float rawY;

    public FloatView(Activity ctx, FloatResources res, FloatWindowStatus status, List<FloatItem> items,
                     FloatViewListener floatViewListener) {
        if (ctx == null) {
            return;
        }
        this.activity = ctx;
        this.floatRes = res;
        this.status = status;
        this.floatItems = items;
        this.listener = floatViewListener;
        SdkHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setup();
            }
        });
    }

    public Activity getActivity() {
        return this.activity;
    }

    private void setup() {
        initLayoutParams();
        initView();
        bindListeners();
        createTimers();
        createPanel();
        hideTimer.start();
    }

    private void initLayoutParams() {
        windowManager = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenHeight;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        int floatHwStatus = 1;
        try {
            floatHwStatus = Integer.parseInt(ConfigUtil.getConfigValue(activity, "FLOAT_HW_STATUS"));
        } catch (NumberFormatException e) {
            //ignore
        }
        if (floatHwStatus == 1) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        String floatX = PrefsStore.getInstance(activity).getString("float_place_x", "");
        String floatY = PrefsStore.getInstance(activity).getString("float_place_y", "");
        if (StringUtils.isEmpty(floatX) || StringUtils.isEmpty(floatY)) {
            layoutParams.x = 0;
            layoutParams.y = isPortrait() ? screenHeight / 2 : 100;
        } else {
            try {
                layoutParams.x = isOnLeftHalf(Integer.valueOf(floatX)) ? 0 : screenWidth;
                layoutParams.y = Integer.valueOf(floatY);
            } catch (NumberFormatException e) {
                layoutParams.x = 0;
                layoutParams.y = screenHeight / 2;
            }
        }
    }

    private boolean isPortrait() {
        HostData hostData = SdkCore.getInstance().getHostData();
        return null == hostData || hostData.getScreenOrientation() == 2;
    }

    private void initView() {
        container = new FrameLayout(activity);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lp);
        floatImage = new ImageView(activity);
        floatImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        collapsed = true;
        updateImage();
        FrameLayout.LayoutParams subLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        container.addView(floatImage, subLp);
        TextView floatWord = new TextView(activity);
        floatWord.setText(ResUtil.getString(activity, "my_float_menu"));
        floatWord.setTextColor(Color.WHITE);
        floatWord.setTextSize(10);
        container.addView(floatWord, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        container.setVisibility(View.GONE);
        windowManager.addView(container, layoutParams);
    }

    private void bindListeners() {
        floatImage.setOnTouchListener(this);
        floatImage.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(floatImage)) {
            handleClick();
        }
    }

    private void handleClick() {
        if (listener != null) {
            listener.onFloatClicked();
        }
        if (!status.isPanelDisabled()) {
            showPanel();
        } else {
            hideTimer.start();
        }
    }

    private void onTouchDown(MotionEvent event) {
        touchOffsetX = event.getX();
        touchOffsetY = event.getY();

        downRawX = event.getRawX();
        downRawY = event.getRawY();

        rawX = event.getRawX();
        rawY = event.getRawY();

        collapsed = false;
        updateImage();

        hideTimer.cancel();
    }

    private void onTouchMove(MotionEvent event) {
        if (Math.abs(downRawX - event.getRawX()) < 10 && Math.abs(downRawY - event.getRawY()) < 10) {
            return;
        }
        rawX = event.getRawX();
        rawY = event.getRawY();
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        updateLayout();
    }

    private void onTouchUp() {
        layoutParams.x = isLeftSide() ? 0 : screenWidth;
        updateLayout();
        if (rawX == downRawX && rawY == downRawY) {
            handleClick();
        } else {
            hideTimer.start();
        }
    }

    private void createTimers() {
        hideTimer = new CountDownTimer(3000L, 3000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // ignore
            }

            @Override
            public void onFinish() {
                collapsed = true;
                updateImage();
            }
        };
        panelTimer = new CountDownTimer(6000, 6000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // ignore
            }

            @Override
            public void onFinish() {
                if (getPanel() != null) {
                    getPanel().dismiss();
                }
            }
        };
    }

    private void updateLayout() {
        windowManager.updateViewLayout(container, layoutParams);
    }

    private void createPanel() {
        floatPanel = new FloatPopup(activity, floatItems, this);
    }

    private FloatPopup getPanel() {
        if (floatPanel == null) {
            createPanel();
        }
        return floatPanel;
    }

    private void refreshItems() {
        boolean hideAllMark = status.getRedPointItemIds() == null || status.getRedPointItemIds().isEmpty();
        for (FloatItem item : floatItems) {
            item.setShowRedPoint(!hideAllMark && status.getRedPointItemIds().contains(item.getItemId()));
        }
        getPanel().updateItems(floatItems);
    }

    private void showPanel() {
        boolean onLeft = isLeftSide();
        animateOut(onLeft);
        getPanel().showAt(onLeft);
        panelTimer.start();
        hideTimer.cancel();
    }

    private void hidePanel(boolean dismissNow) {
        if (dismissNow) {
            getPanel().dismiss();
        }
        collapsed = false;
        updateImage();
        animateIn(isLeftSide());
        panelTimer.cancel();
        hideTimer.start();
    }

    private void animateOut(boolean onLeft) {
        container.setAlpha(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(container,
                "translationX",
                0,
                onLeft ? -container.getWidth() : container.getWidth());
        animator.setDuration(300L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void animateIn(boolean onLeft) {
        ObjectAnimator animTrans = ObjectAnimator.ofFloat(container,
                "translationX",
                onLeft ? -container.getWidth() : container.getWidth(),
                0);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(container, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animTrans, animAlpha);
        animatorSet.setDuration(300L);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    private void removeView(View view) {
        try {
            windowManager.removeViewImmediate(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isLeftSide() {
        return isOnLeftHalf(layoutParams.x);
    }

    private boolean isOnLeftHalf(int x) {
        return x <= (screenWidth / 2);
    }

    private void updateImage() {
        boolean redPoint = status.isShowRedPoint();
        if (collapsed) {
            if (isLeftSide()) {
                floatImage.setImageDrawable(redPoint ? floatRes.getLeftMarkIcon() : floatRes.getLeftIcon());
            } else {
                floatImage.setImageDrawable(redPoint ? floatRes.getRightMarkIcon() : floatRes.getRightIcon());
            }
        } else {
            floatImage.setImageDrawable(redPoint ? floatRes.getIdleMarkIcon() : floatRes.getIdleIcon());
        }
    }

    public void updateStatus(FloatWindowStatus status) {
        Logger.d(TAG, "updateFloatStatus() called with: status = [" + status + "]");
        this.status = status;
        SdkHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateImage();
                refreshItems();
            }
        });
    }

    public void show() {
        if (windowManager == null || container == null) {
            return;
        }
        collapsed = false;
        SdkHelper.runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                getPanel().dismissImmediately();
                collapsed = true;
                updateImage();
                container.setVisibility(View.VISIBLE);
                panelTimer.cancel();
                hideTimer.start();
            }
        });
    }

    public void hide() {
        if (windowManager == null || container == null) {
            return;
        }
        SdkHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getPanel().dismissImmediately();
                container.setVisibility(View.GONE);
                hideTimer.cancel();
                panelTimer.cancel();
            }
        });
    }

    public void destroy() {
        panelTimer.cancel();
        hideTimer.cancel();
        savePosition();
        if (windowManager != null) {
            SdkHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeView(container);
                    windowManager = null;
                }
            });
        }
        Logger.d(TAG, "release");
    }

    private void savePosition() {
        PrefsStore.getInstance(activity).putEncryptedString("float_place_x", String.valueOf(layoutParams.x));
        PrefsStore.getInstance(activity).putEncryptedString("float_place_y", String.valueOf(layoutParams.y));
    }

    @Override
    public void onItemSelected(FloatItem item) {
        hidePanel(true);
        if (listener != null) {
            listener.onItemIdSelected(item.getItemId());
        }
    }

    @Override
    public void onClose() {
        hidePanel(false);
    }
}
