package com.rensavex.core.account;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.rensavex.SdkTest;
import com.rensavex.TestSupport;
import com.rensavex.common.util.ResUtil;
import com.rensavex.core.activity.PayCenterActivity;
import com.rensavex.core.activity.PayFinishActivity;
import com.rensavex.core.activity.UserCenterTest;
import com.rensavex.core.activity.WebPayActivity;
import com.rensavex.core.data.DataManager;
import com.rensavex.example.ExampleSdk;
import com.rensavex.open.RensaVexSDK;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static com.rensavex.TestSupport.click;
import static com.rensavex.TestSupport.clickDialogButton;
import static com.rensavex.TestSupport.dialogText;
import static com.rensavex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTest {

    @Before
    public void setUp() {
        server.initFields.put("qreg", 1);
    }

    /** Init, and player payer01 registers and is logged in. */
    private void initAndLogin() throws Exception {
        TestSupport.init(game);
        TestSupport.registerAndLogin(game, "payer01", "secret1", loginListener);
        assertEquals("login onSuccess payer01", next());
    }

    /** The game asks to pay 6 yuan; on the pay screen the player picks the pay type of that name. */
    private PayCenterActivity payWith(String payTypeName, String order) throws Exception {
        RensaVexSDK.pay(game, 6, "s1", order, "60钻石", payListener);
        PayCenterActivity pay = TestSupport.launchNext(PayCenterActivity.class);
        ListView types = TestSupport.view(pay, "my_list_view");
        for (int i = 0; i < types.getCount(); i++) {
            if (payTypeName.equals(types.getItemAtPosition(i))) {
                shadowOf(types).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(payTypeName, pay.getSelectedPayType().getName());
        return pay;
    }

    @Test
    public void alipaySdkAnswersCancelledUnlessItIsToldPaid() throws Exception {
        initAndLogin();
        PayCenterActivity pay = payWith("支付宝", "cp-order-1");
        assertEquals("payer01", text(pay, "my_account_tv"));
        assertEquals("支付金额：6元", text(pay, "my_price_tv"));
        assertEquals("6元", text(pay, "my_need_pay_tv"));
        click(pay, "my_submit_btn");
        assertEquals("pay onCancel", next());
        Map<String, String> order = server.requests("500001").get(0);
        assertEquals("600", order.get("paybill"));
        assertEquals("cp-order-1", order.get("custominfo"));
        assertEquals("s1", order.get("appserverid"));

        PayTask.setNextResultStatus("9000");
        click(payWith("支付宝", "cp-order-2"), "my_submit_btn");
        PayFinishActivity finish = TestSupport.launchNext(PayFinishActivity.class);
        assertTrue(events.isEmpty());
        click(finish, "my_submit_btn");
        assertEquals("pay onSuccess", next());

        // a game order is paid once: asking again is refused before anything is ordered
        click(payWith("支付宝", "cp-order-2"), "my_submit_btn");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && "订单号重复".equals(dialogText()));
        clickDialogButton("my_right_btn");
        assertEquals("pay onFail", next());
        assertEquals(2, server.requests("500001").size());
    }

    @Test
    public void aChosenVoucherLowersTheAmountToPay() throws Exception {
        server.initFields.put("vflag", 1);
        initAndLogin();
        server.addVoucher("payer01", new JSONObject().put("type", 0).put("useflag", 0).put("cid", "c7")
                .put("title", "2元代金券").put("bill", "0").put("balance", "2").put("dt", "2030-12-31").put("des", ""), true);
        PayCenterActivity pay = payWith("支付宝", "cp-order-1");
        TestSupport.waitFor(() -> ResUtil.getString(pay, "my_has_voucher").equals(text(pay, "my_pay_voucher_tv")));
        click(pay, "my_pay_voucher_btn");
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf((ListView) dialog.findViewById(ResUtil.getViewId(pay, "my_list_view"))).performItemClick(0);
        assertEquals("已为您节省2元", ((TextView) dialog.findViewById(ResUtil.getViewId(pay, "my_save_tv"))).getText().toString());
        clickDialogButton("my_submit_btn");
        assertEquals("4元", text(pay, "my_need_pay_tv"));

        click(pay, "my_submit_btn");
        assertEquals("pay onCancel", next());
        Map<String, String> order = server.requests("500001").get(0);
        assertEquals("400", order.get("paybill"));
        assertEquals("600", order.get("gamebill"));
        assertEquals("c7", order.get("cids"));
    }

    @Test
    public void theGamesAdapterPaysForDiamondsByDefault() throws Exception {
        initAndLogin();
        new ExampleSdk(game).SDKPay(12.0, 1, 1);
        PayCenterActivity pay = TestSupport.launchNext(PayCenterActivity.class);
        assertEquals("商品描述：12元购买钻石", text(pay, "my_desc_tv"));
    }

    @Test
    public void payIsRefusedBeforeLoginAndBelowTheLeastBill() throws Exception {
        server.initFields.put("leastcustombill", "10");
        TestSupport.init(game);
        RensaVexSDK.pay(game, 6, "s1", "cp-order-1", "60钻石", payListener);
        assertEquals(ResUtil.getString(game, "my_error_not_login"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        TestSupport.registerAndLogin(game, "payer01", "secret1", null);
        TestSupport.waitFor(() -> DataManager.getInstance().isLoggedIn(game));
        RensaVexSDK.pay(game, 6, "s1", "cp-order-1", "60钻石", payListener);
        PayCenterActivity pay = TestSupport.launchNext(PayCenterActivity.class);
        assertEquals(ResUtil.getString(game, "my_price_error"), dialogText());
        clickDialogButton("my_right_btn");
        assertTrue(pay.isFinishing());
        assertTrue(server.requests("500001").isEmpty());
    }

    @Test
    public void unionPayResultComesBackThroughThePayScreen() throws Exception {
        initAndLogin();
        for (String result : new String[]{null, "success"}) {
            PayActivity.setNextPayResult(result);
            PayCenterActivity pay = payWith("银联支付", "union-" + result);
            click(pay, "my_submit_btn");
            TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
            PayActivity union = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
            shadowOf(pay).receiveResult(started.intent, shadowOf(union).getResultCode(),
                    shadowOf(union).getResultIntent());
            assertTrue(pay.isFinishing());
        }
        assertEquals("pay onCancel", next());
        click(TestSupport.launchNext(PayFinishActivity.class), "my_submit_btn");
        assertEquals("pay onSuccess", next());
    }

    @Test
    public void wechatClientPayFailsWithoutTheWechatAppAndLeavingThePayScreenCancels() throws Exception {
        initAndLogin();
        PayCenterActivity pay = payWith("微信客户端支付", "cp-order-1");
        pay.onBackPressed();
        assertEquals("pay onCancel", next());
        assertTrue(pay.isFinishing());

        click(payWith("微信客户端支付", "cp-order-1"), "my_submit_btn");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ResUtil.getString(game, "my_wechat_pay_fail").equals(dialogText()));
        clickDialogButton("my_right_btn");
        assertEquals("pay onFail", next());
    }

    @Test
    @Config(shadows = UserCenterTest.ShadowPostingWebView.class)
    public void webPayOpensTheOrderPageAndLeavingItCancels() throws Exception {
        initAndLogin();
        String[][] channels = {{"支付宝网页支付", "AliPayFragment"}, {"微信支付", "TenPayFragment"},
                {"微信扫码支付", "UnionPayFragment"}};
        for (String[] channel : channels) {
            click(payWith(channel[0], channel[1]), "my_submit_btn");
            WebPayActivity web = TestSupport.launchNext(WebPayActivity.class);
            String orderNum = web.getIntent().getStringExtra("order");
            String param = "ordernum=" + orderNum + "&paybill=600";
            assertEquals(server.url("/pay/web?order=" + orderNum), web.getIntent().getStringExtra("url"));
            assertEquals("post", web.getIntent().getStringExtra("method"));
            assertEquals(param, web.getIntent().getStringExtra("param"));
            assertNotNull(web.getFragmentManager().findFragmentByTag(channel[1]));
            if (channel[1].equals("UnionPayFragment")) {
                // the QR page: the order's parameter shown as HTML
                assertEquals(param, shadowOf(TestSupport.<WebView>view(web, "my_web_view"))
                        .getLastLoadDataWithBaseURL().data);
            } else {
                // the order page gets the parameters as form fields
                UserCenterTest.ShadowPostingWebView page = Shadow.extract(TestSupport.view(web, "my_web_view"));
                assertEquals(param, new String(page.postedData, StandardCharsets.UTF_8));
            }
            web.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            clickDialogButton("my_left_btn");
            assertEquals("pay onCancel", next());
            assertTrue(web.isFinishing());
        }

        // the fragment takes its result URL as the pay service's word that the order is paid
        click(payWith("支付宝网页支付", "cp-order-1"), "my_submit_btn");
        WebPayActivity web = TestSupport.launchNext(WebPayActivity.class);
        WebView webView = TestSupport.view(web, "my_web_view");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                web.getIntent().getStringExtra("onResult")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
        assertEquals(PayFinishActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
