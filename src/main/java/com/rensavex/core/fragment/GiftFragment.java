/*
 * Gift-centre page built on the shared web-fragment base. initData stores the gift id from the
 * cached init data in encrypted preferences and updates a float item, then the base class drives
 * the WebView, whose content comes from WebManager's gift-list sync post.
 */
package com.rensavex.core.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.account.WebManager;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.PrefsStore;

public class GiftFragment extends BaseCommonWebFragment {
    public static final String FRAGMENT_TAG = "GiftFragment";

    private boolean urlMatched;

    @Override
    public String getFragmentName() {
        return FRAGMENT_TAG;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_center_webview";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Overwrites the stored app_packet_list_id with the current gift id each time this
        // fragment is created.
        PrefsStore.getInstance(activity).putEncryptedString("app_packet_list_id",
                DataManager.getInstance()
                        .getInitData(activity)
                        .getGiftId());
        SdkCore.getInstance().updateFloatItem(activity, 2);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        progressBar = findViewIn(root, "my_progress_bar");
        webView = findViewIn(root, "my_web_view");
    }

    @Override
    protected String getTitle() {
        return getString("my_center_gift");
    }

    @Override
    protected int getWebViewFlags() {
        return 3;
    }

    @Override
    protected void initWebContent() {
        WebManager.postSyncForGiftList(activity, webView);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // urlMatched is set when a page start matches the packet list URL and cleared on the next
        // intercepted navigation, which still goes to the base handling.
        if (StringUtils.matchUrl(url,
                DataManager.getInstance().getInitData(activity).getPacketListUrl())) {
            urlMatched = true;
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        if (urlMatched) {
            urlMatched = false;
        }
        return super.shouldOverrideUrl(view, url);
    }

    /**
     * Back presses do nothing in this fragment.
     */
    @Override
    public void onBack() {

    }
}
