/*
 * Stand-in（替身）：银联支付控件内部类 com.unionpay.b.e，仅含 com/unionpay/b/f.java 用到的成员；
 * SDK 中没有任何代码创建它。结果与错误只记录日志。
 */
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;

public class e {

    Handler i; // 消息处理，回调为 f

    static void access$900(e owner, int code, String msg) {
        com.unionpay.utils.h.b("uppay", "error: " + code + ", " + msg);
    }

    static void access$1000(e owner, Bundle result) {
        com.unionpay.utils.h.b("uppay", "result: " + result);
    }
}
