/*
 * Callbacks for simulated progress: an Animation to apply, plus start and end notifications.
 */
package com.rensavex.core.webview;

import android.view.animation.Animation;

public interface FakeProgressListener {

    /**
     * 动画应用
     */
    void applyAnimation(Animation animation);

    /**
     * 假进度开始
     */
    void onFakeProgressStart();

    /**
     * 假进度结束
     */
    void onFakeProgressEnd();
}
