/*
 * Runs one countdown at a time on a background thread that sleeps one second per step. It reports
 * onPrepare, then onTick with each remaining count, then onFinish. Callbacks are posted to a
 * main-looper Handler when onUiThread is true; otherwise they run on the countdown thread. Calling
 * start again or stop interrupts the running thread and clears the listener.
 */
package com.rensavex.core.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时功能实现类
 */
public class CountdownHelper {

    public interface CountDownListener {

        void onTick(int remainTime);

        void onFinish();

        void onPrepare();
    }

    private static CountdownHelper instance;

    private Handler handler;
    private CountDownListener listener;
    private Thread thread;
    private boolean onUiThread;

    private CountdownHelper() {
        // 防止实例化
    }

    public static CountdownHelper getInstance() {
        if (instance == null) {
            synchronized (CountdownHelper.class) {
                if (instance == null) {
                    instance = new CountdownHelper();
                }
            }
        }
        return instance;
    }

    public void start(int second, CountDownListener listener) {
        start(second, true, listener);
    }

    public void start(int second, boolean onUIThread, CountDownListener listener) {
        // The previous countdown is interrupted and its listener cleared before the new fields are
        // set, so its thread exits without reaching the new listener.
        stop();
        this.onUiThread = onUIThread;
        this.listener = listener;
        // The main looper makes posted callbacks run on the UI thread, whatever thread called
        // start.
        handler = new Handler(Looper.getMainLooper());
        thread = new Thread(new CountdownTask(second));
        thread.start();
    }

    public void setListener(CountDownListener listener) {
        // The listener is replaced only while a countdown thread is alive; later calls are
        // ignored.
        if (isRunning()) {
            this.listener = listener;
        }
    }

    public void stop() {
        if (isRunning()) {
            thread.interrupt();
        }
        // Callbacks already posted check the listener for null when they run, so after stop they
        // do nothing.
        this.listener = null;
    }

    private boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    private class CountdownTask implements Runnable {

        private int remainingSeconds;

        CountdownTask(int second) {
            this.remainingSeconds = second;
        }

        @Override
        public void run() {
            if (onUiThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPrepare();
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onPrepare();
                }
            }

            // Example: second 3 gives onTick 2, 1 and 0 at one, two and three seconds, then
            // onFinish. Zero or a negative value skips the loop and goes straight from onPrepare
            // to onFinish.
            while (remainingSeconds > 0) {
                try {
                    Thread.sleep(1000);
                    remainingSeconds--;
                    if (onUiThread) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onTick(remainingSeconds);
                                }
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onTick(remainingSeconds);
                        }
                    }
                } catch (InterruptedException e) {
                    // 被打断（stop 或新的 start）后直接退出，不回调新的监听者
                    return;
                }
            }
            // 时间耗尽，结束
            if (onUiThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    }
}
