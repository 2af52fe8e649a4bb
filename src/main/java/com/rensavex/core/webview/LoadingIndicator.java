/*
 * Contract for showing a loading state with a message, and hiding it.
 */
package com.rensavex.core.webview;

public interface LoadingIndicator {

    void showLoading(String msg);

    void hideLoading();
}
