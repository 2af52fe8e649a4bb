/*
 * Shows a web page in a titled WebView screen, taking its title, address and exit behaviour from
 * the fragment arguments "title", "url" and "show_exit".
 */
package com.rensavex.core.fragment;

import android.content.DialogInterface;

/**
 * 通用加载 WebView 的 F 页面，显示页面标题
 *
 */
public class CommonWebFragment extends BaseCommonWebWithTitleBarFragment {
    public static final String TAG = "CommonWebFragment";

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected String getTitle() {
        return getArguments().getString("title");
    }

    @Override
    protected void initWebContent() {
        webView.loadUrl(getArguments().getString("url"));
    }

    @Override
    protected void exit() {
        // Without "show_exit" the flag defaults to false and the activity finishes at once;
        // otherwise a confirmation dialog asks first, where the first listener only closes the
        // dialog and the second finishes the activity.
        boolean showExitTip = getArguments().getBoolean("show_exit", false);
        if (!showExitTip) {
            finishActivity();
        } else {
            showConfirmDialog(getString("my_exit_tip"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishActivity();
                }
            });
        }
    }
}
