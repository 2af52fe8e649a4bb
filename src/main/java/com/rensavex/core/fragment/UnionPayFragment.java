/*
 * Renders the payment form held in paramData as an HTML page in the web view and watches its
 * navigation: when a URL containing resultCallback is requested or starts loading, payment success
 * is reported through PayManager and the activity finishes.
 */
package com.rensavex.core.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.rensavex.core.account.PayManager;

public class UnionPayFragment extends BaseWebPayFragment {

	public static final String FRAGMENT_TAG = "UnionPayFragment";
	
	private boolean pageLoaded;
	
	@Override
	public String getFragmentName() {
		return FRAGMENT_TAG;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
		pageLoaded = true;
	}
	
	@Override
	protected void initWebContent() {
		// A null base URL means the page comes from the string alone, not from a network address.
		webView.loadDataWithBaseURL(null, paramData, "text/html", "utf-8", null);
	}
	
	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		
		boolean b;
		
		if (url.contains(resultCallback)) {
			
			// Closing and finishing are posted to the main handler so they run after this web view
			// callback returns; returning true stops the web view from loading the callback URL.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					closeUnionPay();
					finishActivity();
				}
			});
			
			b = true;

		} else {
			
			b = super.shouldOverrideUrl(view, url);
		}
		
		return b;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		if (url.contains(resultCallback)) {
			
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					closeUnionPay();
					finishActivity();
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (!pageLoaded) {
			closeUnionPay();
		}
	}
	
	private void closeUnionPay() {
		PayManager.onPaySuccess(activity);
	}
}
