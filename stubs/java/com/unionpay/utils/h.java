/*
 * Stand-in（替身）：银联支付控件内部的日志工具 com.unionpay.utils.h，仅含 com/unionpay/b/{c,d,f}.java 用到的成员。
 */
package com.unionpay.utils;

import android.util.Log;

public class h {

    /**
     * 输出调试日志
     */
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
