/*
 * Base page that hosts a WebView and routes its events to this fragment. initView finds the
 * progress bar and WebView, then loadData builds a WebViewHelper with this fragment as both event
 * handler and fake-progress listener, before handing off to the subclass's initWebContent.
 * Navigation requests are intercepted to dial, download, copy text or load in place. File-chooser
 * results come back through onActivityResult to the chrome client, and back first walks the
 * WebView history before closing.
 */
package com.rensavex.core.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.TextView;

import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.helper.SoftKeyboardAdjuster;
import com.rensavex.core.webview.ChromeEventHandler;
import com.rensavex.core.webview.CommonWebChromeClient;
import com.rensavex.core.webview.CommonWebViewClient;
import com.rensavex.core.webview.FakeProgressListener;
import com.rensavex.core.webview.WebViewEventHandler;
import com.rensavex.core.webview.WebViewHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 通用WebView页面基类
 */
public abstract class BaseCommonWebFragment extends BaseFragment implements ChromeEventHandler,
        WebViewEventHandler, FakeProgressListener {

    /**
     * A TextView used as a progress strip; fake-progress callbacks show, hide and animate it.
     */
    protected TextView progressBar;
    protected WebViewHelper webViewManager;
    protected WebView webView;

    @Override
    protected String getLayoutResName() {
        return "my_fragment_common_webview";
    }

    @Override
    protected void initData(Bundle state) {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        progressBar = findViewIn(view, "my_progress_bar");
        webView = findViewIn(view, "my_web_view");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached after the base view setup so the soft keyboard adjustment applies to this
        // activity.
        SoftKeyboardAdjuster.attach(activity);
    }

    @Override
    protected void loadData(Bundle state) {
        // Requires webView from initView; the cast below assumes the helper's client is a
        // CommonWebViewClient.
        webViewManager = new WebViewHelper(activity, webView,
                this, this, getWebViewFlags());
        ((CommonWebViewClient) webViewManager.getWebViewClient()).enableFakeProgress(this);
        initWebContent();
    }

    //创建WebViewHelper时使用的标志，默认为0
    protected int getWebViewFlags() {
        return 0;
    }

    //初始化WebView内容
    protected abstract void initWebContent();

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Every URL is handled here and true is returned, so the WebView never loads a link
        // itself; other URLs are loaded explicitly in the same view.
        if (url.startsWith("tel:")) {
            SdkHelper.callPhone(activity, url.split("tel:")[1]);
        } else if (url.endsWith(".apk")) {
            SdkHelper.downloadWithConfirm(activity, url);
        } else if (url.startsWith("http://sdk/copy/")) {
            String label = "";
            // If decoding fails, the label stays empty and an empty string is copied.
            try {
                label = URLDecoder.decode(url.split("http://sdk/copy/")[1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            SdkHelper.copyTextAndToast(activity, label, getString("my_copy_success"));
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onProgressChanged(WebView view, int progress) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void startChooser(Intent intent, int requestCode) {
        // The chooser is started from the fragment, so its result arrives in onActivityResult
        // below.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonWebChromeClient chromeClient = (CommonWebChromeClient)
                webViewManager.getWebChromeClient();
        chromeClient.onActivityResultForWebChrome(activity, requestCode, resultCode, data);
    }

    @Override
    public void onJsCall(String key, String data, String callback) {

    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the page only when no earlier page
        // exists.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when loadData never ran, so destroy is skipped.
        if (webViewManager != null)
            webViewManager.destroy();
    }

    @Override
    public void showLoading(String msg) {
        showLoadingWithMessage(msg);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showProgress(String msg) {
        showLoadingWithMessage(msg);
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void applyAnimation(Animation progressAnim) {
        progressBar.startAnimation(progressAnim);
    }

    @Override
    public void onFakeProgressStart() {
        showView(progressBar);
    }

    @Override
    public void onFakeProgressEnd() {
        // Called when fake progress ends, passing false as setViewGone's second argument.
        setViewGone(progressBar, false);
    }

    @Override
    public abstract String getFragmentName();

    protected abstract String getTitle();
}
