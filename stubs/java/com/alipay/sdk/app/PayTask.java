/*
 * Stand-in（替身）：支付宝 SDK 的 com.alipay.sdk.app.PayTask，仅含 SDK 调用的成员。
 * 不连接支付宝，不收款：payV2 答复 resultStatus "6001"（用户取消，未支付）。
 * 仅供测试：测试自己调用 setNextResultStatus(String) 后，下一次 payV2（仅一次）答复该状态，例如 "9000"。
 * 产品代码不得调用 setNextResultStatus。
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** 默认答复：用户取消 */
    private static final String STATUS_CANCEL = "6001";

    private static volatile String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * 仅供测试：指定下一次 payV2 的 resultStatus（只生效一次）
     */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public String getVersion() {
        return "15.8.17";
    }

    /**
     * 支付；替身不收款，答复取消（测试另行指定的除外）
     *
     * @param orderInfo   订单信息
     * @param showLoading 是否显示加载
     * @return resultStatus / result / memo
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextResultStatus;
        nextResultStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status == null ? STATUS_CANCEL : status);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
