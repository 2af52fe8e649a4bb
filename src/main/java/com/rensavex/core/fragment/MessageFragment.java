/*
 * Shows a notice message in a translucent WebView with close and view buttons, and reports through
 * MessageManager how the user left before exiting. The URL comes from the arguments on first
 * creation and from saved state afterwards. Loads go through WebManager.postSync when a sync-login
 * URL is configured and straight to loadUrl otherwise; intercepted navigations follow the same
 * rule, with at most one extra sync. A JS call that opens another activity sets a flag, so when
 * the fragment resumes it reports a view-exit and closes itself.
 */
package com.rensavex.core.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.MessageManager;
import com.rensavex.core.account.WebManager;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.webview.ChromeEventHandler;
import com.rensavex.core.webview.CommonWebChromeClient;
import com.rensavex.core.webview.CommonWebViewClient;
import com.rensavex.core.webview.FakeProgressListener;
import com.rensavex.core.webview.WebViewEventHandler;
import com.rensavex.core.webview.WebViewHelper;

public class MessageFragment extends BaseFragment implements View.OnClickListener,
        ChromeEventHandler, WebViewEventHandler, FakeProgressListener {
    private static final String TAG = Logger.makeTag("MessageFragment");
    public static final String FRAGMENT_TAG = "MessageFragment";
    private WebView webView;
    private TextView progressBar;
    private ImageView backButton;
    private ImageView closeButton;
    private Button tipsButton;
    private WebViewHelper webHelper;
    // jumpedToActivity 本次jsCall是否是唤醒新的Activity
    private boolean jumpedToActivity;
    // 关闭按钮是否被点击过
    private boolean closeClicked;
    // 查看消息按钮是否被点击过
    private boolean tipsClicked;
    // 要加载的Url
    private String url;
    // 同步次数
    private int syncCount;
    /**
     * Only the jump flag and the URL survive recreation; the click flags and syncCount restart in
     * initData.
     */
    private static final String JUMP_TO_ACTIVITY_KEY = "jump2Activity";

    @Override
    public String getFragmentName() {
        return FRAGMENT_TAG;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            jumpedToActivity = savedInstanceState.getBoolean(JUMP_TO_ACTIVITY_KEY, false);
            url = savedInstanceState.getString("url");
        } else {
            jumpedToActivity = false;
            // Callers must supply an arguments bundle holding url, because getArguments() is
            // dereferenced directly.
            url = getArguments().getString("url");
        }
        // Reset on every initData, so after recreation each button can report once more.
        closeClicked = false;
        tipsClicked = false;
        syncCount = 0;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_notice_message";
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // 公告
        webView = findViewIn(root, "my_web_view");
        webView.setBackgroundColor(
                getColorValue("my_translucent"));
        // 加载进度条
        progressBar = findViewIn(root, "my_progress_bar");
        // 返回按钮
        backButton = findViewIn(root, "my_back_btn");
        setViewGone(backButton, true);
        // 关闭按钮
        closeButton = findViewIn(root, "my_close_btn");
        closeButton.setOnClickListener(this);
        // 查看消息按钮
        tipsButton = findViewIn(root, "my_tips_btn");
        tipsButton.setOnClickListener(this);
        showView(tipsButton);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // 加载webView
        webHelper = new WebViewHelper(activity, webView,
                this, this, false, 2);
        ((CommonWebViewClient) webHelper.getWebViewClient()).enableFakeProgress(this);

        // An empty sync-login URL means the message loads directly; otherwise the first load goes
        // through the sync post.
        if (StringUtils.isEmpty(
                DataManager.getInstance()
                        .getInitData(activity)
                        .getSyncLoginUrl())) {
            webView.loadUrl(url);
        } else {
            WebManager.postSync(activity, webView, url);
        }
    }

    @Override
    public void onBack() {
        // Back only walks web history; on the first page it does nothing, leaving the close and
        // view buttons as the ways out.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from an activity opened by a JS jump counts as viewing, so it reports true and
        // closes. The flag is cleared first so that a later resume does not repeat this.
        if (jumpedToActivity) {
            jumpedToActivity = false;
            reportExit(true);
            exit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webHelper is created in loadData, so it is destroyed here after the base teardown.
        webHelper.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(JUMP_TO_ACTIVITY_KEY, jumpedToActivity);
        outState.putString("url", url);
        super.onSaveInstanceState(outState);
    }

    /**
     * activity返回处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((CommonWebChromeClient) webHelper.getWebChromeClient())
                .onActivityResultForWebChrome(activity, requestCode, resultCode, data);
    }

    @Override
    public void showProgress(String msg) {
        // Both the progress and loading callbacks map to the same loading dialog.
        showLoadingWithMessage(msg);
    }

    @Override
    public void hideProgress() {
        dismissLoading();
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
    public void applyAnimation(Animation anim) {
        // Animations from the helper run on the text progress view.
        progressBar.startAnimation(anim);
    }

    @Override
    public void onFakeProgressStart() {
        showView(progressBar);
    }

    @Override
    public void onFakeProgressEnd() {
        setViewGone(progressBar, false);
    }

    /**
     * Every navigation is handled here, and true is returned so the WebView never loads it on its
     * own. .apk links go to a confirmed download. With no sync URL the target loads directly. When
     * the current page is the sync URL and the target differs, the target loads directly.
     * Otherwise the first such navigation is sent through postSync and later ones load plainly:
     * the first tap posts a sync and syncCount becomes 1, and the second tap calls loadUrl.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        Logger.d(TAG, "shouldOverrideUrlLoading current url = " + view.getUrl());
        if (url.endsWith(".apk")) {
            SdkHelper.downloadWithConfirm(activity, url);
        } else {
            String syncURL = DataManager.getInstance()
                    .getInitData(activity)
                    .getSyncLoginUrl();
            if (StringUtils.isEmpty(syncURL)) {
                view.loadUrl(url);
                Logger.debug(TAG, "load url: " + url);
            } else if (!url.equals(syncURL) &&
                    view.getUrl() != null &&
                    view.getUrl().equals(syncURL)) {
                view.loadUrl(url);
                Logger.debug(TAG, "load url: " + url);
            } else {
                if (syncCount < 1) {
                    WebManager.postSync(activity, webView, url);
                    syncCount++;
                    Logger.debug(TAG, "load url and sync: " + url);
                } else {
                    view.loadUrl(url);
                    Logger.debug(TAG, "load url (syncTime >= 2): " + url);
                }
            }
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
    public void onJsCall(String command, String param, String result) {
        // Any command named jumpTo…Activity marks that another activity is being opened; onResume
        // acts on the flag.
        if (command.startsWith("jumpTo")
                && command.endsWith("Activity")) {
            jumpedToActivity = true;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * 启动Activity并等待返回结果
     */
    @Override
    public void startChooser(Intent intent, int requestCode) {
        // The result comes back through onActivityResult, which hands it to the chrome client.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) return;
        if (v.equals(closeButton)) {
            onCloseClick();
        } else if (v.equals(tipsButton)) {
            onTipsClick();
        }
    }

    /**
     * Each button reports at most once per instance; the flag blocks repeats that get past the
     * fast-click filter while exit is pending.
     */
    private void onTipsClick() {
        if (tipsClicked) {
            Logger.e(TAG, "hasClickTipsBtn=true,return...");
            return;
        }
        tipsClicked = true;
        // 上报退出
        reportExit(true);
        // 退出消息展示
        exit();
    }

    /**
     * Closing reports false, in contrast to the view button and JS jumps, which report true.
     */
    private void onCloseClick() {
        if (closeClicked) {
            Logger.e(TAG, "hasClickCloseBtn=true,return...");
            return;
        }
        closeClicked = true;
        // 上报退出
        reportExit(false);
        // 退出消息展示
        exit();
    }

    /**
     * Passes the application context, which outlives this fragment as it exits.
     */
    private void reportExit(boolean clickLook) {
        MessageManager.getInstance().finishMessage(activity.getApplicationContext(), clickLook);
    }
}
