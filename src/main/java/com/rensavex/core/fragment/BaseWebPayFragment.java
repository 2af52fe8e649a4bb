/*
 * Base for payment web pages: it takes a title, URL, parameter string, HTTP method, order number
 * and result callback name from the fragment arguments, or from saved state on re-creation. It
 * then loads the page with GET or POST through the parent's webViewManager. onSaveInstanceState
 * writes the same six keys that initData reads. Back navigation walks the web history first;
 * leaving asks for confirmation and reports a cancelled payment.
 */
package com.rensavex.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

import com.rensavex.core.account.PayManager;

import java.io.UnsupportedEncodingException;

/**
 * 支付WebFragment基类
 */
public abstract class BaseWebPayFragment extends
		BaseCommonWebWithTitleBarFragment {
	// 0. 共用
	// 标题文字
	protected String titleText;
	// 附加参数, 以及url
	protected String resultCallback, orderNumber, pageUrl, paramData, method;

	// 1. 获取数据
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Saved state is preferred; the arguments are read only when there is no saved bundle.
		if (savedInstanceState != null) {
			titleText = savedInstanceState.getString("title");
			pageUrl = savedInstanceState.getString("url");
			paramData = savedInstanceState.getString("param");
			resultCallback = savedInstanceState.getString("onResult");
			orderNumber = savedInstanceState.getString("order");
			method = savedInstanceState.getString("method");
		} else {
			titleText = getArguments().getString("title");
			pageUrl = getArguments().getString("url");
			paramData = getArguments().getString("param");
			resultCallback = getArguments().getString("onResult");
			orderNumber = getArguments().getString("order");
			method = getArguments().getString("method");
		}
	}

	// 2.2 界面状态保存
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("title", titleText);
		outState.putString("url", pageUrl);
		outState.putString("param", paramData);
		outState.putString("onResult", resultCallback);
		outState.putString("order", orderNumber);
		outState.putString("method", method);
		super.onSaveInstanceState(outState);
	}

	// 获取标题
	@Override
	protected String getTitle() {
		return titleText;
	}

	// 加载URl
	@Override
	protected void initWebContent() {
		// A case-insensitive "get" appends the parameters after "?"; any other method posts them
		// as the UTF-8 request body.
		if (method.toLowerCase().equals("get")) {
			webViewManager.loadUrl(pageUrl + "?" + paramData);
		} else {
			try {
				webViewManager.postUrl(pageUrl,
						paramData.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	// 页面加载完成时不做处理
	@Override
	public void onPageFinished(WebView webView, String url) {
	}

	// WebView可后退则后退，否则退出
	@Override
	protected void goBackInWebView() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			exit();
		}
	}

	@Override
	protected void exit() {
		// The left button reports the payment as cancelled and finishes the Activity; the right
		// button only closes the dialog, so the page stays open.
		showConfirmDialogFull(getString("my_exit_pay"), getString("my_exit_pay_msg"),
				getString("my_exit_pay_negative"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PayManager.onPayCancel(activity);
						dialog.dismiss();
						finishActivity();
					}
				}, getString("my_exit_pay_positive"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

}
