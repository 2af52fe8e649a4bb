/*
 * Adds a TitleBar to the common web page, using a separate layout and setting the bar up during
 * initView. The left icon tracks whether the WebView can go back: it steps back in history, while
 * the right close button exits the page.
 */
package com.rensavex.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.rensavex.core.view.TitleBar;

public abstract class BaseCommonWebWithTitleBarFragment extends BaseCommonWebFragment
        implements TitleBar.OnTitleBarClickListener {
    protected TitleBar titleBar;

    @Override
    public String getFragmentName() {
        // Returns null here; subclasses supply the real name, title and content.
        return null;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected void initWebContent() {
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_common_webview_with_title_bar";
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        titleBar = findViewIn(view, "my_title_bar");
        titleBar.setUp(activity, this);
        // Called after setUp so the bar is wired before its fields are set; subclasses may
        // override it.
        setupTitleBar();
    }

    protected void setupTitleBar() {
        titleBar.setLeftIconVisible(false)//隐藏标题栏左侧图标
                .setLeftText(getTitle())//设置标题栏左侧文字为页面标题
                .setRightIcon("my_title_close");//设置标题栏右侧按钮为“×”
    }

    //页面载入后，若可以后退，则显示返回按钮
    @Override
    public void onPageFinished(WebView view, String url) {
        // Re-evaluated after each page load, so the back icon appears only when there is history
        // to return to.
        if (webView.canGoBack()) {
            titleBar.setLeftIconVisible(true);
        } else {
            titleBar.setLeftIconVisible(false);
        }
    }


    /**
     * 返回上一页
     */
    @Override
    public void onLeftClick() {
        goBackInWebView();
    }

    //返回上一页
    protected void goBackInWebView() {
        // At the first page this does nothing; closing is left to the right button.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    //关闭当前页面
    @Override
    public void onRightClick() {
        closeFragment();
    }

    //关闭当前页面
    protected void closeFragment() {
        exit();
    }

}
