/*
 * Web payment screen that watches navigation for the result-callback prefix, reporting success and
 * closing the activity when it appears, and otherwise passing the URL to the base web-payment
 * handling.
 */
package com.rensavex.core.fragment;

import android.webkit.WebView;

import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.PayManager;

public class TenPayFragment extends BaseWebPayFragment {
	public static final String FRAGMENT_NAME = "TenPayFragment";

	@Override
	public String getFragmentName() {
		return FRAGMENT_NAME;
	}

	@Override
	protected String getTitle() {
		return getString("my_title_tenpay");
	}

	@Override
	public boolean shouldOverrideUrl(WebView webView, String url) {
		// a jump to the result url is handled here: report it and close the page
		boolean handleByParent;

		// The emptiness check matters because an empty prefix would match every URL and report
		// success on the first navigation.
		if (!StringUtils.isEmpty(resultCallback) && url.startsWith(resultCallback)) {
			PayManager.onPaySuccess(activity);

			finishActivity();

			handleByParent = true;
		} else {
			// URLs that don't match, or any URL when no callback is set, fall through to the
			// parent's handling.
			handleByParent = super.shouldOverrideUrl(webView, url);
		}

		return handleByParent;
	}
}
