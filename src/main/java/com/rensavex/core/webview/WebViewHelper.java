/*
 * Configures a WebView for the SDK's pages and wires it to a CommonWebViewClient and a
 * CommonWebChromeClient built from the supplied handlers. The constructor stores the handlers
 * first and then runs configureWebView, which reads them to build each client. A null handler
 * means that client is not installed, and without the view client no JavaScript bridge is
 * registered either. Load and post calls go straight to the configured WebView until destroy
 * releases it and clears the field.
 */
package com.rensavex.core.webview;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensavex.common.util.Logger;
import com.rensavex.common.util.ResUtil;

/**
 * WebView设置帮助类
 */
public class WebViewHelper {

    private static final String TAG = Logger.makeTag("WebViewHelper");

    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    private WebView webView;

    private ProgressIndicator webViewEventHandler;
    private LoadingIndicator chromeEventHandler;

    private int fromWhere;

    public WebViewHelper(Activity act, WebView webview,
                         ProgressIndicator webviewEventHandler,
                         LoadingIndicator webChromeClientEventHandler,
                         boolean setBackgroundColor,
                         int fromWhere) {
        // These fields must be set before initWebView runs, since the client factories read them.
        this.webViewEventHandler = webviewEventHandler;
        this.chromeEventHandler = webChromeClientEventHandler;
        this.fromWhere = fromWhere;
        this.webView = initWebView(act, webview, setBackgroundColor);
    }

    public WebViewHelper(Activity act, WebView webview,
                         ProgressIndicator webviewEventHandler,
                         LoadingIndicator webChromeClientEventHandler, int fromWhere) {
        // Defaults setBackgroundColor to true, so the translucent background color is applied.
        this(act, webview, webviewEventHandler, webChromeClientEventHandler,
             true, fromWhere);
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void postUrlWithContent(String url, String content) {
        Logger.d(TAG, "postUrl: " + url);
        // String.getBytes encodes the body with the platform default charset.
        webView.postUrl(url, content.getBytes());
    }

    public void postUrl(String url, byte[] data) {
        Logger.d(TAG, "postUrl: " + url);
        webView.postUrl(url, data);
    }

    private WebView initWebView(Activity act, WebView webView,
                                boolean setBackgroundColor) {
        return configureWebView(act, webView, setBackgroundColor);
    }

    private WebView configureWebView(Activity act, WebView webView,
                                     boolean setBackgroundColor) {
        if (setBackgroundColor) {
            webView.setBackgroundColor(ResUtil.getColor(act,
                                                             "my_translucent"));
        }
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        // 取消webview滑动到边缘后出现的拉伸现象
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // 设置，可以支持缩放
        webView.getSettings().setBuiltInZoomControls(true);

        // 设置WebView属性，能够执行JavaScript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        // 保存表单数据
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(false);

        // 不使用缓存,只从网络获取数据
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(false); // 禁止访问文件
        webView.getSettings().setAppCacheEnabled(false); // 不缓存应用
        webView.getSettings().setLoadWithOverviewMode(true);//设置缩放至屏幕的大小
        webView.getSettings().setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, secure pages may not load insecure subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The fields start null, so on the constructor path each client is created here once.
        if (webViewClient == null) {
            webViewClient = createWebViewClient(act);
        }
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
            // The view client itself is the bridge object, so page script calls
            // SdkItemClickListener.JS2And(command, param).
            webView.addJavascriptInterface(webViewClient, JsBridge.JS_INTERFACE_NAME);
        }
        if (webChromeClient == null) {
            webChromeClient = createWebChromeClient(act);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is switched on only from KitKat on, and only when
            // logging is enabled.
            if (Logger.isEnabled()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        return webView;
    }

    private WebChromeClient createWebChromeClient(Activity act) {
        // The handler must implement ChromeEventHandler; any other LoadingIndicator makes this
        // cast throw ClassCastException.
        return chromeEventHandler == null ?
                null :
                new CommonWebChromeClient(act, (ChromeEventHandler) chromeEventHandler);
    }

    private WebViewClient createWebViewClient(Activity act) {
        // The handler must likewise implement WebViewEventHandler or the cast throws; fromWhere is
        // passed on to each JsBridge call.
        return webViewEventHandler == null ?
                null :
                new CommonWebViewClient(
                act,
                (WebViewEventHandler) webViewEventHandler,
                fromWhere
        );
    }

    public void destroy() {
        if (webView != null) {
            // Detaching from the parent comes before WebView.destroy. The field is then nulled, so
            // a second destroy does nothing, while loadUrl and the post methods would throw
            // NullPointerException afterward.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.setFocusable(true);
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
}
