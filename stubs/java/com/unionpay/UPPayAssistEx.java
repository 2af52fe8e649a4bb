/*
 * Stand-in（替身）：银联支付控件的 com.unionpay.UPPayAssistEx，仅含 SDK 调用的成员。
 * 与真实控件一样，startPay 从调用方 Activity 以 startActivityForResult（请求码 10）打开支付界面
 * com.unionpay.uppay.PayActivity（替身，需在 AndroidManifest 中声明）；该界面不收款，
 * 回传的 Intent 中 "pay_result" 为 "cancel"（测试另行指定的除外，见 PayActivity.setNextPayResult）。
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    /** 支付控件可用 */
    private static final int PLUGIN_VALID = 0;

    /** 打开支付界面的请求码，结果在调用方 onActivityResult 中返回 */
    private static final int REQUEST_CODE = 10;

    /**
     * 打开银联支付界面
     *
     * @param context     调用方 Activity
     * @param spId        保留，传 null
     * @param sysProvider 保留，传 null
     * @param tn          交易流水号
     * @param mode        "00" 正式环境，"01" 测试环境
     * @return PLUGIN_VALID
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
