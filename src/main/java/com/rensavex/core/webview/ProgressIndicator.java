/*
 * Contract for showing a progress display with a message, and hiding it.
 */
package com.rensavex.core.webview;

public interface ProgressIndicator {

    void showProgress(String msg);

    void hideProgress();
}
