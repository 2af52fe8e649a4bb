/*
 * Hosts the user center as a four-tab navigation bar over a fragment container, opened either
 * plainly or from the floating entry with a chosen entrance. The entrance picks both the starting
 * tab and the default fragment tag. Tab taps report an event and swap fragments through
 * `showFragment`, which also keeps the highlighted tab in step with the shown fragment; the help
 * tab opens a separate activity. `fromFloat` suppresses the report calls in `createFragment` until
 * the first `showFragment` clears it. On every resume the current tab is re-highlighted and the
 * unread-message badge is refreshed from the server.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.account.MessageManager;
import com.rensavex.core.account.ReportManager;
import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.GiftFragment;
import com.rensavex.core.fragment.MessageListFragment;
import com.rensavex.core.fragment.UserCenterFragment;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends BaseFragmentActivity implements View.OnClickListener,
        NavigationBar.OnTabClickListener {
    /**
     * Keys shared by the launch intent and the saved-instance bundle.
     */
    private static final String EXTRA_ENTRANCE = "entrance";
    private static final String EXTRA_FROM_FLOAT = "from_float";

    /**
     * Entrance values equal the tab indices of the first three tabs; help has no entrance and is
     * reached only by tapping.
     */
    public static final int ENTRANCE_ACCOUNT = 0;
    public static final int ENTRANCE_MESSAGE = 1;
    public static final int ENTRANCE_GIFT = 2;

    public static final int TAB_ACCOUNT = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_GIFT = 2;
    public static final int TAB_HELP = 3;

    private ImageView closeButton;

    private NavigationBar navigationBar;
    private int currentTab;


    private int entrance;
    private boolean fromFloat;

    /**
     * Opens without extras, so `readArguments` falls back to the account entrance with `fromFloat`
     * false.
     */
    public static void start(Context context) {
        SdkHelper.openActivity(context, UserCenterActivity.class);
    }

    public static void startFromFloat(Context context, int entrance) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        intent.putExtra(EXTRA_FROM_FLOAT, true);
        SdkHelper.startIntent(context, intent);
    }

    @Override
    protected String getLayoutResName() {
        return "my_activity_center";
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            entrance = savedInstanceState.getInt(EXTRA_ENTRANCE, ENTRANCE_ACCOUNT);
            fromFloat = savedInstanceState.getBoolean(EXTRA_FROM_FLOAT, false);
        } else {
            entrance = getIntent() == null ? ENTRANCE_ACCOUNT : getIntent().getIntExtra(EXTRA_ENTRANCE, ENTRANCE_ACCOUNT);
            // A missing intent counts as a float launch; otherwise the extra decides, defaulting
            // to false.
            fromFloat = getIntent() == null || getIntent().getBooleanExtra(EXTRA_FROM_FLOAT, false);
        }

        // Any unknown entrance value falls back to the account tab.
        switch (entrance) {
            case ENTRANCE_MESSAGE:
                currentTab = TAB_MESSAGE;
                break;

            case ENTRANCE_GIFT:
                currentTab = TAB_GIFT;
                break;

            case ENTRANCE_ACCOUNT:
            default:
                currentTab = TAB_ACCOUNT;
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // `currentTab` is not saved; on recreation `readArguments` derives it again from
        // `entrance`.
        outState.putInt(EXTRA_ENTRANCE, entrance);
        outState.putBoolean(EXTRA_FROM_FLOAT, fromFloat);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews() {
        closeButton = findViewByResName("my_close_btn");
        closeButton.setOnClickListener(this);

        navigationBar = findViewByResName("my_navigation_bar");
        List<NavigationBar.TabItem> tabItems = buildTabs();
        navigationBar.setItems(tabItems, SdkHelper.isPortraitMode(this) ? View.VISIBLE : View.GONE, this);
    }

    private List<NavigationBar.TabItem> buildTabs() {
        // Tabs are added in TAB_ index order 0–3 so that each list position matches the index
        // passed to `setTabSelected`.
        List<NavigationBar.TabItem> tabs = new ArrayList<>();
        tabs.add(createTab(TAB_ACCOUNT, "my_center_account",
                "my_center_item_account_unselected",
                "my_center_item_account_selected",
                "my_black_7f48464c",
                "my_white",
                // Portrait mode use this two drawables
                "my_tab_first_bg_normal", "my_tab_first_bg_selected"));
        tabs.add(createTab(TAB_MESSAGE, "my_center_message",
                "my_center_item_msg_unselected",
                "my_center_item_msg_selected",
                "my_black_7f48464c",
                "my_white",
                // Portrait mode use this two drawables
                "my_tab_middle_bg_normal", "my_tab_middle_bg_selected"));
        tabs.add(createTab(TAB_GIFT, "my_center_gift",
                "my_center_item_gift_unselected",
                "my_center_item_gift_selected",
                "my_black_7f48464c",
                "my_white",
                // Portrait mode use this two drawables
                "my_tab_middle_bg_normal", "my_tab_middle_bg_selected"));
        tabs.add(createTab(TAB_HELP, "my_center_help",
                "my_center_item_help_unselected",
                "my_center_item_help_selected",
                "my_black_7f48464c",
                "my_white",
                // Portrait mode use this two drawables
                "my_tab_end_bg_normal", "my_tab_end_bg_selected"));
        return tabs;
    }

    private NavigationBar.TabItem createTab(int tabIndex, String tabNameResName,
                                            String iconNormalResName,
                                            String iconSelectedResName,
                                            String textNormalColorResName,
                                            String textSelectedColorResName,
                                            String tabNormalBgColorResName,
                                            String tabSelectedBgColorResName) {
        // In landscape the per-tab background names are ignored and every tab uses the shared
        // unselected/selected drawables; portrait uses the first, middle and end shapes.
        boolean isPortrait = SdkHelper.isPortraitMode(this);
        int textResId = getStringResId(tabNameResName);
        int iconNormalResId = getDrawableResId(iconNormalResName);
        int iconSelectedResId = getDrawableResId(iconSelectedResName);
        int textNormalColorResId = getColorResId(textNormalColorResName);
        int textSelectedColorResId = getColorResId(textSelectedColorResName);
        int tabNormalBgColorResId = getDrawableResId(isPortrait ? tabNormalBgColorResName : "my_tab_bg_unselected");
        int tabSelectedBgColorResId = getDrawableResId(isPortrait ? tabSelectedBgColorResName : "my_tab_bg_selected");
        return new NavigationBar.TabItem(tabIndex, textResId,
                iconNormalResId, iconSelectedResId,
                textNormalColorResId, textSelectedColorResId,
                tabNormalBgColorResId, tabSelectedBgColorResId);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getDefaultFragmentTag() {
        String fragmentTag;
        // The same entrance mapping as `readArguments`, so the first fragment shown matches the
        // first highlighted tab.
        switch (entrance) {
            case ENTRANCE_MESSAGE:
                fragmentTag = "MessageListFragment";
                break;

            case ENTRANCE_GIFT:
                fragmentTag = "GiftFragment";
                break;

            case ENTRANCE_ACCOUNT:
            default:
                fragmentTag = "UserCenterFragment";
                break;
        }
        return fragmentTag;
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    @Override
    public BaseFragment findFragment(String fragmentTag) {
        BaseFragment fragment;
        // Message and gift tags get a new instance on each call; any other tag is resolved by the
        // base class.
        if ("MessageListFragment".equals(fragmentTag)) {
            fragment = new MessageListFragment();
        } else if ("GiftFragment".equals(fragmentTag)) {
            fragment = new GiftFragment();
        } else {
            fragment = super.findFragment(fragmentTag);
        }
        return fragment;
    }

    @Override
    protected BaseFragment createFragment(String fragmentTag) {
        BaseFragment fragment;
        if ("MessageListFragment".equals(fragmentTag)) {
            // Report events fire only when not opened from the float; since `showFragment` clears
            // `fromFloat`, only fragments created before the first switch skip reporting.
            if (!fromFloat) {
                ReportManager.reportEventOne(this, false);
            }
            fragment = new MessageListFragment();
        } else if ("GiftFragment".equals(fragmentTag)) {
            if (!fromFloat) {
                ReportManager.reportEventTwo(this, false);
            }
            fragment = new GiftFragment();
        } else {
            if (!fromFloat) {
                ReportManager.reportEventSix(this, false);
            }
            fragment = new UserCenterFragment();
        }
        return fragment;
    }

    @Override
    public void showFragment(BaseFragment target, boolean replace, boolean addToBackStack) {
        // Cleared on any fragment switch, so later fragment creation is reported even in a
        // float-opened session.
        fromFloat = false;
        selectTabForTag(target.getFragmentName());
        super.showFragment(target, replace, addToBackStack);
    }

    private void selectTabForTag(String fragmentName) {
        // Any name other than message or gift highlights the account tab.
        switch (fragmentName) {
            case "MessageListFragment":
                navigationBar.setTabSelected(TAB_MESSAGE);
                break;

            case "GiftFragment":
                navigationBar.setTabSelected(TAB_GIFT);
                break;

            case "UserCenterFragment":
            default:
                navigationBar.setTabSelected(TAB_ACCOUNT);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(!ClickUtils.isFastClick()){
            if (v.equals(closeButton)) {
                finishSafely();
            }
        }
    }

    @Override
    public void onTabSelected(int tab) {
        switch (tab) {
            case TAB_HELP:
                // Help leaves `currentTab` unchanged, so returning to this screen re-highlights
                // the tab that was active before.
                ReportManager.reportEventFive(this, false);
                HelpActivity.start(this);
                break;

            case TAB_ACCOUNT:
                currentTab = TAB_ACCOUNT;
                ReportManager.reportEventSix(this, false);
                // Account is shown with `replace` false while message and gift pass true.
                showFragment(findFragment("UserCenterFragment"), false, false);
                break;

            case TAB_MESSAGE:
                currentTab = TAB_MESSAGE;
                ReportManager.reportEventOne(this, false);
                showFragment(findFragment("MessageListFragment"), true, false);
                break;

            case TAB_GIFT:
                currentTab = TAB_GIFT;
                ReportManager.reportEventTwo(this, false);
                showFragment(findFragment("GiftFragment"), true, false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the highlight to `currentTab` on each return, then asks the server for the
        // unread count.
        navigationBar.setTabSelected(currentTab);
        refreshUnreadBadge();
    }

    private void refreshUnreadBadge() {
        MessageManager.fetchUnreadCount(this, new ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                // The badge is shown only for a positive count; an error leaves it as it was.
                setMessageBadgeVisible(data > 0);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public void setMessageBadgeVisible(boolean visible) {
        navigationBar.setRedPointVisible(TAB_MESSAGE, visible);
    }

}
