package com.rensavex.core.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 监听页面加载情况，以及JS调用，进一步的处理（如页面关闭等操作）
 */
public interface WebViewEventHandler extends ProgressIndicator {

    /**
     * 是否覆盖url
     */
    boolean shouldOverrideUrl(WebView view, String url);

    /**
     * 页面开始加载
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * 页面加载结束
     */
    void onPageFinished(WebView view, String url);

    /**
     * 处理JS调用
     */
    void onJsCall(String command, String params, String result);
}
