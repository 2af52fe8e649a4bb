package com.rensavex.host.floating;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rensavex.SdkTest;
import com.rensavex.TestSupport;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.activity.HelpActivity;
import com.rensavex.core.activity.QueryVoucherActivity;
import com.rensavex.core.activity.UserCenterActivity;
import com.rensavex.open.RensaVexSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatTest extends SdkTest {

    @Before
    public void setUp() throws Exception {
        server.initFields.put("qreg", 1);
        server.initFields.put("vflag", 1);
        TestSupport.init(game);
    }

    private void login() throws Exception {
        TestSupport.registerAndLogin(game, "hero2024", "secret1", loginListener);
        TestSupport.waitFor(() -> events.contains("login onSuccess hero2024"));
    }

    /** The floating button's window on the game's screen, or null. */
    private View floatButton() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (view.getClass() == FrameLayout.class) {
                return view;
            }
        }
        return null;
    }

    private boolean floatShown() {
        return floatButton() != null && floatButton().getVisibility() == View.VISIBLE;
    }

    /** Taps the floating button, then the item of that id on the panel it opens. */
    private void tapItem(int itemId) {
        ((FrameLayout) floatButton()).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        ListView items = panel.getContentView().findViewById(ResUtil.getViewId(game, "my_host_float_list_view"));
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((FloatItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    @Test
    public void appearsOnResumeAfterLoginOnlyHidesOnPauseAndGoesWhenTheCenterSwitchesAccount() throws Exception {
        RensaVexSDK.onResume(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatButton());

        login();
        RensaVexSDK.onResume(game);
        TestSupport.waitFor(this::floatShown);
        RensaVexSDK.onPause(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, floatButton().getVisibility());
        RensaVexSDK.onResume(game);
        TestSupport.waitFor(this::floatShown);

        RensaVexSDK.go2UserCenter(game);
        UserCenterActivity center = TestSupport.launchNext(UserCenterActivity.class);
        TestSupport.click(center, "my_switch_account_btn");
        TestSupport.clickDialogButton("my_right_btn");
        TestSupport.waitFor(() -> events.contains("login onLogout") && floatButton() == null);
        assertTrue(center.isFinishing());
    }

    @Test
    public void itsItemsOpenAccountMessageGiftVoucherAndHelpAndDestroyRemovesIt() throws Exception {
        TestSupport.onWifi();
        login();
        RensaVexSDK.onResume(game);
        TestSupport.waitFor(this::floatShown);

        tapItem(0);
        assertTrue(TestSupport.showsFragment(TestSupport.launchNext(UserCenterActivity.class), "UserCenterFragment"));
        tapItem(1);
        assertTrue(TestSupport.showsFragment(TestSupport.launchNext(UserCenterActivity.class), "MessageListFragment"));
        tapItem(2);
        assertTrue(TestSupport.showsFragment(TestSupport.launchNext(UserCenterActivity.class), "GiftFragment"));
        tapItem(3);
        TestSupport.launchNext(QueryVoucherActivity.class);
        tapItem(5);
        TestSupport.launchNext(HelpActivity.class);

        RensaVexSDK.destroy(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatButton());
    }
}
