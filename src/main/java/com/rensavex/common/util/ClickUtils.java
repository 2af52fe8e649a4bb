/*
 * Debounces clicks with one timestamp shared by both checks. A call within the interval after the
 * last accepted click returns true and leaves the timestamp as it is; any other call records the
 * current time and returns false.
 */
package com.rensavex.common.util;

public class ClickUtils{
    private static long lastClickTime;

    // 防抖动间隔（ms）
    private static final long DEBOUNCE_INTERVAL = 500;

    /**
     * 重复点击屏蔽
     */
    public static boolean isFastClick(){
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // For example, if a click was accepted at 1000 ms, a call at 1300 returns true and a call
        // at 1600 returns false.
        if (0 < timeD && timeD < DEBOUNCE_INTERVAL){
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * @param millis  重复点击间隔时长
     */
    public static boolean isFastClickWithin(long millis){
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < millis){
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void reset() {
        lastClickTime = 0;
    }
}
