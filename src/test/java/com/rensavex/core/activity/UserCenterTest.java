package com.rensavex.core.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavex.SdkTest;
import com.rensavex.TestSupport;
import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.CryptoUtil;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.webview.CommonWebViewClient;
import com.rensavex.open.RensaVexSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.rensavex.TestSupport.click;
import static com.rensavex.TestSupport.clickDialogButton;
import static com.rensavex.TestSupport.launchNext;
import static com.rensavex.TestSupport.showsFragment;
import static com.rensavex.TestSupport.string;
import static com.rensavex.TestSupport.text;
import static com.rensavex.TestSupport.tip;
import static com.rensavex.TestSupport.type;
import static com.rensavex.TestSupport.view;
import static com.rensavex.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterTest extends SdkTest {

    /** Robolectric's WebView posts nothing: this one keeps what it was asked to post. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        public String postedUrl;
        public byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = data;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.initFields.put("qreg", 1);
        server.initFields.put("vflag", 1);
        TestSupport.init(game);
    }

    /** A new player registers hero2024 and opens the user center. */
    private UserCenterActivity loginAndOpenCenter() throws Exception {
        TestSupport.registerAndLogin(game, "hero2024", "secret1", loginListener);
        TestSupport.waitFor(() -> events.contains("login onSuccess hero2024"));
        events.clear();
        return openCenter();
    }

    private UserCenterActivity openCenter() throws Exception {
        RensaVexSDK.go2UserCenter(game);
        return launchNext(UserCenterActivity.class);
    }

    /** Taps a view as a player's separate tap. */
    private static void tap(View view) {
        ClickUtils.reset();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindsAPhoneWithItsSmsCodeSeesItMaskedAndUnbindsIt() throws Exception {
        UserCenterActivity center = loginAndOpenCenter();
        assertEquals("hero2024", text(center, "my_account_tv"));
        assertEquals(string("my_center_bind_phone_tip"), text(center, "my_phone_tv"));
        click(center, "my_bind_btn");
        BindCenterActivity bind = launchNext(BindCenterActivity.class);
        type(bind, "my_phone_et", "13900002222");
        click(bind, "my_code_btn");
        TestSupport.waitFor(() -> server.lastSmsCode("13900002222") != null);
        String code = server.lastSmsCode("13900002222");
        type(bind, "my_code_et", code.equals("000000") ? "111111" : "000000");
        click(bind, "my_submit_btn");
        waitForToast("验证码错误");
        type(bind, "my_code_et", code);
        click(bind, "my_submit_btn");
        clickDialogButton("my_right_btn");
        assertTrue(bind.isFinishing());

        center = openCenter();
        assertEquals("1390***2222", text(center, "my_phone_tv"));
        click(center, "my_bind_btn");
        bind = launchNext(BindCenterActivity.class);
        assertEquals("1390***2222", text(bind, "my_phone_tv"));
        click(bind, "my_unbind_btn");
        clickDialogButton("my_left_btn");
        UnbindActivity unbind = launchNext(UnbindActivity.class);
        click(unbind, "my_code_btn");
        TestSupport.waitFor(() -> !code.equals(server.lastSmsCode("13900002222")));
        type(unbind, "my_code_et", server.lastSmsCode("13900002222"));
        click(unbind, "my_submit_btn");
        TestSupport.waitFor(() -> showsFragment(unbind, "UnbindSuccessFragment"));
        click(unbind, "my_submit_btn");
        assertTrue(unbind.isFinishing());
        assertEquals(string("my_center_bind_phone_tip"), text(openCenter(), "my_phone_tv"));
    }

    @Test
    public void changesThePasswordAndThenOnlyTheNewOneLogsIn() throws Exception {
        UserCenterActivity center = loginAndOpenCenter();
        click(center, "my_change_psw_btn");
        ChangePswActivity change = launchNext(ChangePswActivity.class);
        type(change, "my_old_et", "wrong12");
        type(change, "my_new_et", "secret2");
        type(change, "my_confirm_et", "secret2");
        click(change, "my_submit_btn");
        waitForToast("原密码错误");
        type(change, "my_old_et", "secret1");
        click(change, "my_submit_btn");
        clickDialogButton("my_right_btn");
        assertTrue(change.isFinishing());

        RensaVexSDK.switchAccount(game);
        TestSupport.waitFor(() -> events.contains("login onLogout"));
        RensaVexSDK.login(game, loginListener);
        LoginActivity login = launchNext(LoginActivity.class);
        type(login, "my_account_et", "hero2024");
        type(login, "my_password_et", "secret1");
        click(login, "my_submit_btn");
        waitForToast("密码错误");
        type(login, "my_password_et", "secret2");
        click(login, "my_submit_btn");
        TestSupport.waitFor(() -> events.contains("login onSuccess hero2024"));
    }

    @Test
    public void seesTheVouchersAndChargeRecordsTheServerHolds() throws Exception {
        server.addVoucher("hero2024", new JSONObject().put("cid", "c1").put("type", 0).put("useflag", 0)
                .put("title", "新手券").put("balance", "5").put("dt", "2030-01-01").put("des", "活动"), true);
        server.addVoucher("hero2024", new JSONObject().put("cid", "c2").put("type", 0).put("useflag", 1)
                .put("title", "旧券").put("balance", "3").put("dt", "2020-01-01").put("des", "活动"), false);
        server.addChargeRecord("hero2024", new JSONObject().put("bill", "6").put("datetime", "2026-01-02 10:00")
                .put("ordernum", "RV1").put("status", "1"));
        UserCenterActivity center = loginAndOpenCenter();
        TestSupport.waitFor(() -> "1".equals(text(center, "my_voucher_count_tv")));
        click(center, "my_voucher_count_btn");
        QueryVoucherActivity vouchers = launchNext(QueryVoucherActivity.class);
        TestSupport.waitFor(() -> showsFragment(vouchers, "MyVoucherListFragment"));
        assertEquals("新手券", rowText(vouchers, 1, "my_name_tv"));
        click(vouchers, "my_record_btn");
        assertEquals("旧券", rowText(vouchers, 1, "my_name_tv"));
        assertEquals(string("my_voucher_used"), rowText(vouchers, 1, "my_state_tv"));

        click(center, "my_query_btn");
        QueryPayActivity pay = launchNext(QueryPayActivity.class);
        TestSupport.waitFor(() -> showsFragment(pay, "ChargeRecordFragment"));
        assertEquals(ResUtil.getFormattedString(game, "my_order_num", "RV1"), rowText(pay, 1, "my_order_tv"));
    }

    /** The named view's text in the only row of the shown list, checking there is just the one. */
    private static String rowText(Activity activity, int count, String name) {
        ListView list = view(activity, "my_list_view");
        assertEquals(count, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(ResUtil.getViewId(activity, name))).getText().toString();
    }

    @Test
    public void showsTheEmptyScreensWhenThereAreNoVouchersOrRecords() throws Exception {
        UserCenterActivity center = loginAndOpenCenter();
        click(center, "my_voucher_count_btn");
        QueryVoucherActivity vouchers = launchNext(QueryVoucherActivity.class);
        TestSupport.waitFor(() -> server.requests("320004").size() == 1);
        TestSupport.waitFor(() -> showsFragment(vouchers, "NoVoucherFragment"));
        click(vouchers, "my_record_btn");
        assertTrue(showsFragment(vouchers, "NoVoucherFragment"));

        click(center, "my_query_btn");
        QueryPayActivity pay = launchNext(QueryPayActivity.class);
        TestSupport.waitFor(() -> server.requests("500002").size() == 1);
        TestSupport.waitFor(() -> showsFragment(pay, "NoRecordFragment"));
    }

    @Test
    @Config(shadows = ShadowPostingWebView.class)
    public void opensTheMessageGiftAndHelpPagesAtTheInitUrlsAndHearsTheirScript() throws Exception {
        TestSupport.onWifi();
        UserCenterActivity center = loginAndOpenCenter();
        ViewGroup tabs = view(center, "my_navigation_bar");
        tap(tabs.getChildAt(UserCenterActivity.TAB_MESSAGE));
        WebView web = view(center, "my_web_view");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url("/page/msg?")));
        View badge = tabs.getChildAt(UserCenterActivity.TAB_MESSAGE)
                .findViewById(ResUtil.getViewId(center, "my_tab_red_point"));
        assertEquals(View.GONE, badge.getVisibility());
        ((CommonWebViewClient) shadowOf(web).getJavascriptInterface("SdkItemClickListener"))
                .JS2And("setUnreadMsgCount", "2");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(2, DataManager.getInstance().getUserData(center).getMsgNum());

        tap(tabs.getChildAt(UserCenterActivity.TAB_GIFT));
        ShadowPostingWebView gift = Shadow.extract(view(center, "my_web_view"));
        assertEquals(server.url("/page/gift"), gift.postedUrl);
        String content = new String(gift.postedData, StandardCharsets.UTF_8).substring("content=".length());
        String key = DataManager.getInstance().getInitData(center).getProtocolKey();
        assertTrue(CryptoUtil.decrypt(content, key).startsWith("hero2024|secret1|1001|"));

        tap(tabs.getChildAt(UserCenterActivity.TAB_HELP));
        HelpActivity help = launchNext(HelpActivity.class);
        WebView helpWeb = view(help, "my_web_view");
        assertTrue(shadowOf(helpWeb).getLastLoadedUrl().startsWith(server.url("/page/help?userinfo=")));

        // the pages load no plain http content, get no camera, and a file input with no SD card is answered
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, helpWeb.getSettings().getMixedContentMode());
        WebChromeClient chrome = shadowOf(helpWeb).getWebChromeClient();
        List<String> asked = new ArrayList<>();
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(server.url("/page/help")); }
            public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { asked.add("grant"); }
            public void deny() { asked.add("deny"); }
        });
        assertEquals(Arrays.asList("deny"), asked);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        List<Uri[]> chosen = new ArrayList<>();
        chrome.onShowFileChooser(helpWeb, chosen::add, null);
        chrome.onShowFileChooser(helpWeb, chosen::add, null);
        assertEquals(Arrays.asList(null, null), chosen);
    }

    @Test
    public void theRegisterScreensAgreementOpensInTheCommonWebScreenWhichAsksBeforeClosing() throws Exception {
        RensaVexSDK.login(game, loginListener);
        RegisterActivity register = launchNext(RegisterActivity.class);
        click(register, "my_ua_btn");
        CommonWebActivity web = launchNext(CommonWebActivity.class);
        assertEquals(server.url("/page/agreement"), shadowOf((WebView) view(web, "my_web_view")).getLastLoadedUrl());
        click(web, "my_title_bar_right_iv");
        assertFalse(web.isFinishing());
        clickDialogButton("my_right_btn");
        assertTrue(web.isFinishing());
    }

    @Test
    public void anAccountRegisteredWithoutQuickRegisterBindsAPhoneOnTheNextScreenAndIsLoggedIn() throws Exception {
        server.initFields.put("qreg", 0);
        TestSupport.init(game);
        RensaVexSDK.login(game, loginListener);
        RegisterActivity register = launchNext(RegisterActivity.class);
        // the player first asks for a code on the phone register screen, then registers an account
        type(register, "my_phone_et", "13800001111");
        click(register, "my_code_btn");
        TestSupport.waitFor(() -> !text(register, "my_code_btn").equals(string("my_get_code")));
        click(register, "my_account_register_btn");
        type(register, "my_account_et", "hero2024");
        type(register, "my_password_et", "secret1");
        click(register, "my_submit_btn");
        BindPhoneActivity bind = launchNext(BindPhoneActivity.class);
        type(bind, "my_phone_et", "13900002222");
        click(bind, "my_code_btn");
        TestSupport.waitFor(() -> server.lastSmsCode("13900002222") != null);
        // the bind screen's countdown is not ended by the register screen's
        TestSupport.waitFor(() -> !text(bind, "my_code_btn").equals(string("my_get_code")));
        assertNotEquals(string("my_get_code_resend"), text(bind, "my_code_btn"));
        type(bind, "my_code_et", server.lastSmsCode("13900002222"));
        click(bind, "my_submit_btn");
        TestSupport.waitFor(() -> events.contains("login onSuccess hero2024"));
        assertTrue(bind.isFinishing());
        assertEquals("1390***2222", text(openCenter(), "my_phone_tv"));
    }

    @Test
    public void verifiesTheRealNameFromTheCenterOnce() throws Exception {
        UserCenterActivity center = loginAndOpenCenter();
        click(center, "my_verify_btn");
        VerifyIdActivity verify = launchNext(VerifyIdActivity.class);
        type(verify, "my_name_et", "张三");
        type(verify, "my_id_et", "110101199003077777");
        click(verify, "my_submit_btn");
        TestSupport.waitFor(verify::isFinishing);
        assertEquals("张三", server.requests("400010").get(0).get("realname"));
        center = openCenter();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(center, "my_verify_btn");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
