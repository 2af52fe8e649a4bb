/*
 * Stand-in（替身）：银联支付控件的支付界面 com.unionpay.uppay.PayActivity，由 UPPayAssistEx.startPay 打开。
 * 不收款：立即结束，回传 "pay_result" = "cancel"（未支付）。
 * 仅供测试：测试自己调用 setNextPayResult(String) 后，下一次打开的支付界面（仅一次）回传该结果，
 * 例如 "success" 或 "fail"。产品代码不得调用 setNextPayResult。
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static volatile String nextPayResult;

    /**
     * 仅供测试：指定下一次支付界面回传的 pay_result（只生效一次）
     */
    public static void setNextPayResult(String payResult) {
        nextPayResult = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result;
        synchronized (PayActivity.class) {
            result = nextPayResult;
            nextPayResult = null;
        }
        Intent data = new Intent();
        data.putExtra("pay_result", result == null ? "cancel" : result);
        setResult(RESULT_OK, data);
        finish();
    }
}
