/*
 * Routes payment page navigation: Alipay scheme URLs go to the Alipay client through PayManager,
 * an http URL matching resultCallback reports success and closes the activity, and other http URLs
 * fall back to the base class.
 */
package com.rensavex.core.fragment;

import android.webkit.WebView;

import com.rensavex.core.account.PayManager;

public class AliPayFragment extends BaseWebPayFragment {
    public static final String ALIPAY_FRAGMENT_NAME = "AliPayFragment";

    @Override
    public String getFragmentName() {
        return ALIPAY_FRAGMENT_NAME;
    }

    @Override
    protected String getTitle() {
        return getString("my_title_alipay");
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Starts true, so every URL not passed to the superclass counts as handled, including
        // unmatched schemes, which are dropped.
        boolean ret = true;

        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            // 由支付宝客户端进行支付
            PayManager.startAliWapPay(activity, url);
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // Matches when the URL extends the callback or is a substring of it.
            if (url.startsWith(resultCallback) || resultCallback.contains(url)) {
                // 到达支付结果地址，通知支付完成并关闭页面
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PayManager.onPaySuccess(activity);
                        finishActivity();
                    }
                });
            } else
                ret = super.shouldOverrideUrl(view, url);
        }
        return ret;
    }
}
