/*
 * Message-centre page built on the shared web-fragment base. It updates a float item on creation
 * and loads the message URL through WebManager. It also handles the page's unread-count JS call by
 * updating the cached user data and the badge in UserCenterActivity.
 */
package com.rensavex.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rensavex.core.account.SdkCore;
import com.rensavex.core.account.WebManager;
import com.rensavex.core.activity.UserCenterActivity;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.webview.JsBridge;

/**
 * 消息中心
 */
public class MessageListFragment extends BaseCommonWebFragment {
    public static final String FRAGMENT_TAG = "MessageListFragment";

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        SdkCore.getInstance().updateFloatItem(activity, 1);
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_center_webview";
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        progressBar = findViewIn(root, "my_progress_bar");
        webView = findViewIn(root, "my_web_view");
    }

    @Override
    public String getFragmentName() {
        return FRAGMENT_TAG;
    }

    @Override
    protected String getTitle() {
        return getString("my_center_message");
    }

    @Override
    protected int getWebViewFlags() {
        return 7;
    }

    @Override
    protected void initWebContent() {
        WebManager.loadMsgUrl(activity, webView);
    }

    @Override
    public void onJsCall(String command, String param, String result) {
        // A result that does not parse falls back to 0: "3" gives 3 and shows the badge, while ""
        // gives 0 and hides it.
        if (JsBridge.FUNC_SET_UNREAD_MSG_COUNT.equals(command)) {
            int count = 0;
            try {
                count = Integer.parseInt(result);
            } catch (Exception ex) {

            }
            // The count is cached before the badge changes; the host must be a UserCenterActivity
            // for the cast that follows.
            DataManager.getInstance()
                    .getUserData(activity)
                    .setMsgNum(count);
            DataManager.getInstance()
                    .saveCache(activity);
            ((UserCenterActivity) activity).setMessageBadgeVisible(count > 0);
        }
    }

    /**
     * Back presses do nothing in this fragment.
     */
    @Override
    public void onBack() {

    }
}
