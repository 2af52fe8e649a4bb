/*
 * Shows a notice page in a WebView with back and close buttons, and ends the notice session
 * through NoticeManager when the user taps close or returns after a page's JavaScript asked to
 * jump to an activity. When the init data holds a sync login URL, page loads go through
 * WebManager.postSync instead of a plain loadUrl. The WebViewHelper built in loadData takes this
 * fragment as its chrome and page handler, so page events, JS calls, file chooser launches and
 * fake progress all come back here. The url and the jump flag survive recreation through the saved
 * state; the close guard and sync counter start over each time.
 */
package com.rensavex.core.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.NoticeManager;
import com.rensavex.core.account.WebManager;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.webview.ChromeEventHandler;
import com.rensavex.core.webview.CommonWebChromeClient;
import com.rensavex.core.webview.CommonWebViewClient;
import com.rensavex.core.webview.FakeProgressListener;
import com.rensavex.core.webview.WebViewEventHandler;
import com.rensavex.core.webview.WebViewHelper;

public class NoticeFragment extends BaseFragment
        implements View.OnClickListener, ChromeEventHandler, WebViewEventHandler, FakeProgressListener {

    public static final String FRAGMENT_NAME = "NoticeFragment";

    private static final String TAG = Logger.makeTag(FRAGMENT_NAME);
    /**
     * Bundle key for jumpToActivity, shared by onSaveInstanceState and initData so a pending jump
     * survives recreation.
     */
    private static final String JUMP_TO_ACTIVITY_KEY = "jump2Activity";

    private TextView progressBar;
    private ImageView backBtn;
    private ImageView closeBtn;
    private WebView webView;
    private WebViewHelper webViewHelper;
    /**
     * Guards onCloseClicked so the session is finished and the fragment exited at most once.
     */
    private boolean closeClicked;
    /**
     * Counts syncs made from shouldOverrideUrl; once it reaches 1, later navigations skip the sync
     * post.
     */
    private int syncCount;

    private String url;

    /**
     * Set by onJsCall and checked in onResume, where it ends the session and leaves the fragment.
     */
    private boolean jumpToActivity;

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // On recreation the url and pending jump come from the saved bundle; on first creation
        // only the url comes from the arguments, which must then be present.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            jumpToActivity = savedInstanceState.getBoolean(JUMP_TO_ACTIVITY_KEY);
        } else {
            Bundle args = getArguments();
            url = args.getString("url");
        }

        // These two are not saved, so a recreated fragment can close again and sync once more.
        closeClicked = false;

        syncCount = 0;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_notice_normal";
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        webView = findViewIn(contentView, "my_web_view");
        webView.setBackgroundColor(getColorValue("my_translucent"));

        progressBar = findViewIn(contentView, "my_progress_bar");

        backBtn = findViewIn(contentView, "my_back_btn");
        backBtn.setOnClickListener(this);
        // The back button stays hidden until onPageFinished finds history to go back to.
        setViewGone(backBtn, true);

        closeBtn = findViewIn(contentView, "my_close_btn");
        closeBtn.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The helper is created here, not in initView, because it takes this fragment as its
        // listener; onDestroy and onActivityResult depend on it being set.
        webViewHelper = new WebViewHelper(activity, webView, this, this, false, 1);
        ((CommonWebViewClient) webViewHelper.getWebViewClient()).enableFakeProgress(this);

        String syncUrl = DataManager.getInstance().getInitData(activity).getSyncLoginUrl();
        // With no sync URL configured the page loads directly; otherwise the first load is posted
        // through the sync login.
        if (StringUtils.isEmpty(syncUrl)) {
            webView.loadUrl(url);
        } else {
            WebManager.postSync(activity, webView, url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only walks the WebView history; with no history the press is swallowed and the
        // fragment stays.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before exiting so a second resume does not finish the session again.
        if (jumpToActivity) {
            jumpToActivity = false;

            finishSession();
            exit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView through its helper when the fragment is torn down.
        webViewHelper.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(JUMP_TO_ACTIVITY_KEY, jumpToActivity);
        outState.putString("url", url);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonWebChromeClient client = (CommonWebChromeClient) webViewHelper.getWebChromeClient();
        // Hands the result to the chrome client so a chooser started by startChooser can deliver
        // its chosen data to the page.
        client.onActivityResultForWebChrome(activity, requestCode, resultCode, data);
    }

    @Override
    public void showProgress(String message) {
        showLoadingWithMessage(message);
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void showLoading(String message) {
        showLoadingWithMessage(message);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void applyAnimation(Animation animation) {
        progressBar.startAnimation(animation);
    }

    @Override
    public void onFakeProgressStart() {
        showView(progressBar);
    }

    @Override
    public void onFakeProgressEnd() {
        setViewGone(progressBar, false);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String newUrl) {
        Logger.d(TAG, "shouldOverrideUrlLoading current url = " + view.getUrl());

        // Package links are not loaded; they go to a confirmed download and the navigation is
        // consumed.
        if (newUrl.endsWith(".apk")) {
            SdkHelper.downloadWithConfirm(activity, newUrl);
            return true;
        }

        // Pages opened from the sync page load directly; otherwise sync once, then load directly
        String syncURL = DataManager.getInstance().getInitData(activity).getSyncLoginUrl();
        if (StringUtils.isEmpty(syncURL)) {
            view.loadUrl(newUrl);
            Logger.debug(TAG, "load url: " + newUrl);
        } else if (!newUrl.equals(syncURL) && view.getUrl() != null && view.getUrl().equals(syncURL)) {
            view.loadUrl(newUrl);
            Logger.debug(TAG, "load url: " + newUrl);
        } else if (syncCount < 1) {
            WebManager.postSync(activity, webView, newUrl);
            ++syncCount;
            Logger.debug(TAG, "load url and sync: " + newUrl);
        } else {
            view.loadUrl(newUrl);
            Logger.debug(TAG, "load url (syncTime >= 2): " + newUrl);
        }

        // Returning true for every URL means the WebView never navigates by itself; each load is
        // made here by loadUrl or postSync.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Back button visibility follows the WebView history after each page load.
        if (webView.canGoBack()) {
            showView(backBtn);
        } else {
            setViewGone(backBtn, true);
        }
    }

    @Override
    public void onJsCall(String command, String param, String result) {
        // Any command shaped like jumpTo…Activity marks a pending jump; the exit happens on the
        // next onResume.
        if (command.startsWith("jumpTo") && command.endsWith("Activity")) {
            jumpToActivity = true;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void startChooser(Intent intent, int requestCode) {
        // Launched from the fragment so the result comes back through this fragment's
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any button is handled.
        if (ClickUtils.isFastClick()) return;

        if (v.equals(backBtn)) {
            goBackInWebView();
        } else if (v.equals(closeBtn)) {
            onCloseClicked();
        }
    }

    private void onCloseClicked() {
        if (closeClicked) {
            Logger.e(TAG, "hasClickCloseBtn=true,return...");
            return;
        }
        closeClicked = true;

        finishSession();
        exit();
    }

    private void finishSession() {
        NoticeManager.getInstance().onFinish();
    }

    private void goBackInWebView() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

}
