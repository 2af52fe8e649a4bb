/*
 * Callback contract combining loading indicators with chooser launching, page progress and title
 * updates from a WebView.
 */
package com.rensavex.core.webview;

import android.content.Intent;
import android.webkit.WebView;

public interface ChromeEventHandler extends LoadingIndicator {

    void startChooser(Intent intentForChooser, int requestCode);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);
}
