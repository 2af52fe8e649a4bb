/*
 * Shows the help page in a web view under a title bar: the base class gets a localized title, web
 * view flags and a loader that fills webView through WebManager.
 */
package com.rensavex.core.fragment;

import com.rensavex.core.account.WebManager;

public class HelpFragment extends BaseCommonWebWithTitleBarFragment {
    public static final String FRAGMENT_TAG = "HelpFragment";

    @Override
    public String getFragmentName() {
        return FRAGMENT_TAG;
    }

    @Override
    protected String getTitle() {
        return getString("my_center_help");
    }

    @Override
    protected int getWebViewFlags() {
        return 5;
    }

    @Override
    protected void initWebContent() {
        WebManager.loadHelpUrl(activity, webView);
    }
}
