/*
 * Stand-in（替身）：银联支付控件的 com.unionpay.UPSEInfoResp，仅含 com/unionpay/b/d.java 用到的成员。
 */
package com.unionpay;

public class UPSEInfoResp {

    /** 查询 SE 支付信息时的错误码：无可用 SE 信息 */
    public static final String ERROR_NONE = "03";
}
