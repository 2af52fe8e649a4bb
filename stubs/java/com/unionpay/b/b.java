/*
 * Stand-in（替身）：银联支付控件内部类 com.unionpay.b.b（SE 支付信息查询），
 * 仅含 com/unionpay/b/c.java 与 d.java 用到的成员；SDK 中没有任何代码创建它。
 * 结果与错误只记录日志。
 */
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;

public class b {

    Handler i; // 消息处理，回调为 c
    String d; // SE 名称
    String e; // SE 类型

    /**
     * TSM 服务连接后查询 SE 信息
     */
    void b() {
        com.unionpay.utils.h.b("uppay", "query SE info: " + d + ", " + e);
    }

    static void access$900(b owner, int code, String msg) {
        com.unionpay.utils.h.b("uppay", "error: " + code + ", " + msg);
    }

    static void access$1000(b owner, Bundle result) {
        com.unionpay.utils.h.b("uppay", "result: " + result);
    }

    static void access$1100(b owner, String seName, String seType, String errorCode, String errorDesc) {
        com.unionpay.utils.h.b("uppay", "error: " + seName + ", " + seType + ", " + errorCode + ", " + errorDesc);
    }
}
