package com.rensavex.core.api;

import android.content.Context;

import com.rensavex.TestSupport;
import com.rensavex.TestSupport.Result;
import com.rensavex.core.bean.CollectInfo;
import com.rensavex.core.bean.InitData;
import com.rensavex.core.bean.PayData;
import com.rensavex.core.bean.PayInfo;
import com.rensavex.core.bean.PayListData;
import com.rensavex.core.bean.PhoneUserData;
import com.rensavex.core.bean.SdkInfo;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.bean.VerificationCodeData;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    private Context ctx;
    private StandInServer server;
    private GlobalData global;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons(PrefsStore.class, DataManager.class);
        ctx = RuntimeEnvironment.getApplication();
        server = StandInServer.start("1001", "secret");
        global = DataManager.getInstance().getGlobalData(ctx);
        global.setAppId("1001");
        global.setSignKey("secret");
        global.setPacketId("10000");
        global.setVersionInfo(new SdkInfo());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init() throws Exception {
        Result<InitData> init = new Result<>();
        ApiRequests.initSdk(ctx, init);
        assertNotNull(init.msg, init.await());
    }

    @Test
    public void activationAndInitSaveInitDataWhoseKeyServesTheNextRequest() throws Exception {
        Result<com.rensavex.core.bean.ActivationData> activation = new Result<>();
        ApiRequests.activate(ctx, activation);
        assertNotNull(activation.msg, activation.await());
        assertFalse(PrefsStore.getInstance(ctx).getString("activation", "").isEmpty());

        init();
        InitData data = DataManager.getInstance().getInitData(ctx);
        assertTrue(global.isInitSuc());
        assertEquals(server.url("/account"), data.getAccountUrl());

        Result<PayListData> payList = new Result<>();
        ApiRequests.queryPayList(ctx, payList);
        assertNotNull(payList.msg, payList.await());
        assertFalse(global.getPayListData().getPayTypeList().isEmpty());
    }

    @Test
    public void registeredAccountLogsInAndWrongPasswordGetsServerError() throws Exception {
        init();
        Result<UserData> register = new Result<>();
        ApiRequests.register(ctx, "player01", "pass123", register);
        long userId = register.await().getUserId();

        Result<UserData> login = new Result<>();
        ApiRequests.login(ctx, "player01", "pass123", login);
        assertEquals(userId, login.await().getUserId());
        assertEquals("player01", DataManager.getInstance().getUserData(ctx).getUsername());
        assertTrue(DataManager.getInstance().isLoggedIn(ctx));

        Result<UserData> wrong = new Result<>();
        ApiRequests.login(ctx, "player01", "nope", wrong);
        assertNull(wrong.await());
        assertEquals(1002, wrong.code);
        assertEquals("密码错误", wrong.msg);
    }

    @Test
    public void phoneRegistersAndLogsInWithSmsCodeAndWrongCodeIsRefused() throws Exception {
        init();
        Result<VerificationCodeData> code = new Result<>();
        ApiRequests.requestSmsCode(ctx, 0, "", "", "13800001111", 5, code);
        assertEquals("", code.await().getCode());
        String sms = server.lastSmsCode("13800001111");

        Result<PhoneUserData> wrong = new Result<>();
        ApiRequests.registerByPhoneCode(ctx, "13800001111", "000000".equals(sms) ? "111111" : "000000", wrong);
        assertNull(wrong.await());
        assertEquals(1006, wrong.code);

        Result<PhoneUserData> phoneUser = new Result<>();
        ApiRequests.registerByPhoneCode(ctx, "13800001111", sms, phoneUser);
        assertTrue(phoneUser.await().getUserId() > 0);

        Result<VerificationCodeData> loginCode = new Result<>();
        ApiRequests.requestSmsCode(ctx, 0, "", "", "13800001111", 6, loginCode);
        Result<UserData> smsLogin = new Result<>();
        loginCode.await();
        ApiRequests.loginByPhoneCode(ctx, "13800001111", server.lastSmsCode("13800001111"), smsLogin);
        UserData user = smsLogin.await();
        assertEquals(phoneUser.await().getUserId(), user.getUserId());
        assertFalse(user.getLoginToken().isEmpty());
    }

    @Test
    public void roleReportAndOrderReachTheServer() throws Exception {
        init();
        Result<UserData> register = new Result<>();
        ApiRequests.register(ctx, "player02", "pass123", register);
        register.await();

        CollectInfo info = new CollectInfo();
        info.setType(1);
        info.setServerId("s1");
        info.setRoleName("勇者");
        info.setRoleLevel("10");
        info.setExtend("");
        Result<Void> report = new Result<>();
        ApiRequests.reportRoleInfo(ctx, info, report);
        report.await();
        assertEquals(null, report.msg);
        assertEquals("勇者", server.roleReports.get(0).get("rolename"));

        Result<PayListData> payList = new Result<>();
        ApiRequests.queryPayList(ctx, payList);
        PayInfo pay = new PayInfo();
        pay.setPayType(payList.await().getPayTypeList().get(0));
        pay.setPrice(6);
        pay.setNeedPay(6);
        pay.setOrderNum("cp-order-1");
        pay.setPayInfoTip("60钻石");
        pay.setServerId("s1");
        Result<PayData> order = new Result<>();
        ApiRequests.createPayOrder(ctx, pay, order);
        assertFalse(order.await().getOrderNum().isEmpty());
        assertEquals("600", server.requests("500001").get(0).get("paybill"));
    }

    @Test
    public void initFailsWithBadSignKeyAndAfterRetriesWhenRefused() throws Exception {
        global.setSignKey("wrong");
        Result<InitData> bad = new Result<>();
        ApiRequests.initSdk(ctx, bad);
        assertNull(bad.await());
        assertEquals(1000, bad.code);

        global.setSignKey("secret");
        server.refuseInit = true;
        Result<InitData> refused = new Result<>();
        ApiRequests.initSdk(ctx, refused);
        assertNull(refused.await());
        assertEquals(500, refused.code);
        assertEquals(3, server.requests("400008").size());
        assertFalse(global.isInitSuc());
    }

    @Test
    public void requestBeforeInitFailsWithClientError() throws Exception {
        Result<UserData> login = new Result<>();
        ApiRequests.login(ctx, "player01", "pass123", login);
        assertNull(login.await());
        assertEquals(2003, login.code);
        assertTrue(server.requests.isEmpty());
    }
}
