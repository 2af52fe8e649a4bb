/*
 * Routes page-load events and URL decisions to a WebViewEventHandler and, when enabled, drives a
 * fake progress animation through a FakeProgressListener. onPageStarted hands the listener the
 * fake animation and onPageFinished hands it the real one. This client listens to both animations:
 * it reports the start of either one, but the end of only the real one. The same object also
 * serves as the JavaScript bridge object, forwarding JS2And calls to JsBridge and passing each
 * result to the handler.
 */
package com.rensavex.core.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensavex.common.util.Logger;
import com.rensavex.core.helper.AnimationHelper;

public class CommonWebViewClient extends WebViewClient implements
                                                       Animation.AnimationListener {
    private static final String TAG = Logger.makeTag("CommonWebViewClient");

    private Activity          activity;
    private WebViewEventHandler eventHandler;

    private FakeProgressListener fakeProgressListener;
    private boolean                 fakeProgressEnabled;
    private Animation               fakeProgressAnimation;
    private Animation               realProgressAnimation;

    /**
     * Passed unchanged to JsBridge.handleJsCall with each JS call.
     */
    private int fromWhere;

    public CommonWebViewClient(Activity act,
                               WebViewEventHandler handler, int fromWhere) {
        // Fake progress starts disabled with no listener; enableFakeProgress can turn it on later.
        this(act, handler, false, null, fromWhere);
    }

    public CommonWebViewClient(Activity act,
                               WebViewEventHandler handler,
                               boolean enableFakeProgress,
                               FakeProgressListener fake, int fromWhere) {
        activity = act;
        this.eventHandler = handler;
        this.fakeProgressEnabled = enableFakeProgress;
        this.fakeProgressListener = fake;
        this.fromWhere = fromWhere;
        if (enableFakeProgress) {
            initProgressAnimations(act);
        }
    }

    /**
     * Loads the animations that onPageStarted and onPageFinished apply, so it must run before fake
     * progress is used; constructing with enableFakeProgress false leaves them null.
     */
    public void enableFakeProgress(FakeProgressListener fake) {
        fakeProgressEnabled = true;
        this.fakeProgressListener = fake;
        initProgressAnimations(activity);
    }

    private void initProgressAnimations(Activity act) {
        // 初始化进度变化动画
        fakeProgressAnimation = AnimationHelper.loadAnimation(act,
                                                  "my_anim_web_fake_progress");
        // Both animations report to this client, which is how onAnimationEnd tells the real
        // animation from the fake one by identity.
        fakeProgressAnimation.setAnimationListener(this);
        realProgressAnimation = AnimationHelper.loadAnimation(act,
                                                  "my_anim_web_real_progress");
        realProgressAnimation.setAnimationListener(this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.d(TAG, "shouldOverrideUrlLoading: url = %s", url);
        // When the handler returns true, the WebView does not load the URL itself.
        return eventHandler.shouldOverrideUrl(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.d(TAG, "onPageStarted: url = %s", url);
        // 开始假进度动画
        if (fakeProgressEnabled && fakeProgressListener != null) {
            fakeProgressListener.applyAnimation(fakeProgressAnimation);
        }
        eventHandler.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.d(TAG, "onPageFinished: url = %s", url);
        // 播放真实进度动画
        if (fakeProgressEnabled && fakeProgressListener != null) {
            fakeProgressListener.applyAnimation(realProgressAnimation);
        }
        eventHandler.onPageFinished(view, url);
    }

    @Override
    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.warn(TAG, "onReceivedError: errorCode=%d, description=%s, failingUrl=%s", errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.warn(TAG, "onReceivedSslError: error: %s", error);
        // Cancelling aborts the load on any certificate error instead of proceeding.
        handler.cancel();
    }

    /**
     * Page script reaches this through the name JsBridge.JS_INTERFACE_NAME once WebViewHelper
     * registers this object; on API 17 and later only annotated methods are exposed to JavaScript.
     */
    @JavascriptInterface
    public String JS2And(String command, String param) {
        Logger.d(TAG, "JS2And... comm = " + command + " param = " + param);
        String resultCode = JsBridge.handleJsCall(activity, command, param, fromWhere);
        // The handler also receives a null result, which comes from unknown commands, failures and
        // commands that return nothing.
        eventHandler.onJsCall(command, param, resultCode);
        return resultCode;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (fakeProgressEnabled && fakeProgressListener != null) {
            fakeProgressListener.onFakeProgressStart();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end of the real animation signals completion; the end of the fake animation
        // reports nothing.
        if (fakeProgressEnabled && fakeProgressListener != null
                && animation == realProgressAnimation) {
            fakeProgressListener.onFakeProgressEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing to do
    }


}
