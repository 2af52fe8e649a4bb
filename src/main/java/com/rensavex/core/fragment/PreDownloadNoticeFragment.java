/*
 * Shows a web page in a WebView with back, refresh and, depending on the packet id, close
 * controls. The URL comes from the arguments and is loaded directly, or through
 * WebManager.postSync when init data holds a sync login URL. shouldOverrideUrl steers link
 * navigation: .apk links go to a download-with-confirmation helper, and other links are loaded or
 * synced by the rules there. A WebViewHelper wires this fragment in as chrome, web view and
 * fake-progress handler, so loading and file-chooser events return through the interface methods.
 * Closing either finishes the notice through NoticeManager or forces the game to exit, once per
 * instance.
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
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.account.WebManager;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.webview.ChromeEventHandler;
import com.rensavex.core.webview.CommonWebChromeClient;
import com.rensavex.core.webview.CommonWebViewClient;
import com.rensavex.core.webview.FakeProgressListener;
import com.rensavex.core.webview.WebViewEventHandler;
import com.rensavex.core.webview.WebViewHelper;

public class PreDownloadNoticeFragment extends BaseFragment implements View.OnClickListener, ChromeEventHandler, WebViewEventHandler, FakeProgressListener {
	public static final String FRAGMENT_NAME = "PreDownloadNoticeFragment";
	private static final String TAG = Logger.makeTag(FRAGMENT_NAME);

	private WebView webView;
	private TextView progressBar;
	private ImageView backButton;
	private ImageView closeButton;
	private ImageView refreshButton;
	private WebViewHelper webHelper;
	private String url;
	/**
	 * Counts postSync calls made from shouldOverrideUrl; after one such call, later links load
	 * directly.
	 */
	private int syncCount;

	// guards against repeated clicks on the close button
	private boolean closeClicked;

	@Override
	public String getFragmentName() {
		return FRAGMENT_NAME;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Saved state takes priority; on a fresh start the fragment expects arguments that carry
		// "url".
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("url");
		} else {
			Bundle bundle = getArguments();
			url = bundle.getString("url");
		}

		// Both guards start fresh on every creation because neither is saved in the bundle.
		closeClicked = false;
		syncCount = 0;
	}

	@Override
	protected String getLayoutResName() {
		return "my_fragment_notice_predownload";
	}

	@Override
	protected void initView(View root, Bundle savedInstanceState) {
		webView = findViewIn(root, "my_web_view");
		webView.setBackgroundColor(getColorValue("my_translucent"));

		progressBar = findViewIn(root, "my_progress_bar");

		backButton = findViewIn(root, "my_back_btn");
		backButton.setOnClickListener(this);

		closeButton = findViewIn(root, "my_close_btn");
		closeButton.setOnClickListener(this);

		refreshButton = findViewIn(root, "my_refresh_btn");
		refreshButton.setOnClickListener(this);
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {
		GlobalData globalData = DataManager.getInstance().getGlobalData(activity);

		// when packetId is first package, show close button,if is second package not show close button
		String packetId = globalData.getPacketId();
		String firstPacketId = "10000";
		if (packetId.equals(firstPacketId)) {
			showView(closeButton);
		} else {
			setViewGone(closeButton, true);
		}
		// The helper is built here, and onDestroy and onActivityResult use it afterwards.
		webHelper = new WebViewHelper(activity, webView, this, this, false, 1);
		((CommonWebViewClient) webHelper.getWebViewClient()).enableFakeProgress(this);

		String syncUrl = DataManager.getInstance().getInitData(activity).getSyncLoginUrl();
		// Without a sync URL the page loads directly; otherwise WebManager.postSync takes the
		// WebView and the URL.
		if (StringUtils.isEmpty(syncUrl)) {
			webView.loadUrl(url);
		} else {
			WebManager.postSync(activity, webView, url);
		}
	}

	@Override
	public void onBack() {
		// System back only steps back through web history; with no history it does nothing and the
		// page stays open.
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		webHelper.destroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("url", url);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		((CommonWebChromeClient) webHelper.getWebChromeClient()).onActivityResultForWebChrome(activity, requestCode, resultCode, data);
	}

	@Override
	public void showProgress(String text) {
		// Progress and loading requests from the web helpers share the same loading dialog.
		showLoadingWithMessage(text);
	}

	@Override
	public void hideProgress() {
		dismissLoading();
	}

	@Override
	public void showLoading(String text) {
		showLoadingWithMessage(text);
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
	public void onJsCall(String command, String arg, String callback) {
	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
	}

	@Override
	public void startChooser(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean shouldOverrideUrl(WebView webView, String url) {
		// apk links are handed to the download helper instead of being loaded
		Logger.debug(TAG, "shouldOverrideUrlLoading current url = " + webView.getUrl());

		// Trace when a sync URL is set: if the page now showing is the sync URL and the link
		// differs from it, the link loads directly. Otherwise the first such link goes through
		// postSync and raises syncCount to 1, and any later link loads directly. Every branch
		// returns true, so each link is reported as handled here.
		if (url.endsWith(".apk")) {
			SdkHelper.downloadWithConfirm(activity, url);
		} else {
			String syncURL = DataManager.getInstance().getInitData(activity).getSyncLoginUrl();
			if (StringUtils.isEmpty(syncURL)) {
				webView.loadUrl(url);
				Logger.info(TAG, "load url: " + url);
			} else if (!url.equals(syncURL) && webView.getUrl() != null && webView.getUrl().equals(syncURL)) {
				webView.loadUrl(url);
				Logger.info(TAG, "load url: " + url);
			} else if (syncCount < 1) {
				WebManager.postSync(activity, this.webView, url);
				syncCount++;
				Logger.info(TAG, "load url and sync: " + url);
			} else {
				webView.loadUrl(url);
				Logger.info(TAG, "load url (syncTime >= 2): " + url);
			}
		}

		return true;
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap icon) {
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		// The back button is shown only when the WebView has history to return to, and this is
		// re-checked after every page load.
		if (this.webView.canGoBack()) {
			showView(backButton);
		} else {
			setViewGone(backButton, true);
		}
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}

		if (v.equals(backButton)) {
			goBackInWebView();
		} else if (v.equals(closeButton)) {
			handleCloseClick();
		} else if (v.equals(refreshButton)) {
			reloadPage();
		}
	}

	private void reloadPage() {
		webView.reload();
	}

	private void handleCloseClick() {
		// The first click sets the flag and acts; later clicks only log, so the finish or the exit
		// runs at most once per instance.
		if (closeClicked) {
			Logger.error(TAG, "hasClickCloseBtn=true,return...");
		} else {
			closeClicked = true;
			GlobalData globalData = DataManager.getInstance().getGlobalData(activity);
			// first package: notify and close the page; otherwise force the exit
			String packetId = globalData.getPacketId();
			String firstPacketId = "10000";
			if (packetId.equals(firstPacketId)) {
				notifyFinish();
				exit();
			} else {
				forceExitGame();
			}
		}
	}

	private void forceExitGame() {
		// Asks the SDK to force the exit using the application context, then finishes the host
		// activity.
		SdkCore.getInstance().forceExit(activity.getApplicationContext());
		finishActivity();
	}

	private void goBackInWebView() {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	private void notifyFinish() {
		NoticeManager.getInstance().onFinish();
	}
}
