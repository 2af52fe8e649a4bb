/*
 * Builds parameter maps for the SDK's server calls and hands each one to a per-protocol helper on
 * a background executor. Every public method starts from buildBaseParams, which fills app,
 * channel, device and version keys from GlobalData, PrefsStore and DeviceInfo. Many methods then
 * add platform, language and model keys through appendSystemParams, and each finally adds its
 * protocol number and its own fields. The finished map is captured by a Runnable passed to
 * runInBackground, where a helper built with the same protocol number sends it and reports to the
 * caller's ApiCallback. All map writes happen on the calling thread before the hand-off, so
 * nothing writes the map once the background task can read it.
 */
package com.rensavex.core.api;

import android.content.Context;
import android.content.res.Configuration;

import com.rensavex.common.util.CryptoUtil;
import com.rensavex.common.util.DeviceInfo;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.api.helper.ActivateApiHelper;
import com.rensavex.core.api.helper.AppDownloadApiHelper;
import com.rensavex.core.api.helper.CommonApiHelper;
import com.rensavex.core.api.helper.EcoinBalanceApiHelper;
import com.rensavex.core.api.helper.GetCodeApiHelper;
import com.rensavex.core.api.helper.InitApiHelper;
import com.rensavex.core.api.helper.LogoutApiHelper;
import com.rensavex.core.api.helper.MessageApiHelper;
import com.rensavex.core.api.helper.PayListApiHelper;
import com.rensavex.core.api.helper.PayOrderApiHelper;
import com.rensavex.core.api.helper.PayRecordApiHelper;
import com.rensavex.core.api.helper.PayVoucherListApiHelper;
import com.rensavex.core.api.helper.PluginUpdateApiHelper;
import com.rensavex.core.api.helper.RegisterApiHelper;
import com.rensavex.core.api.helper.UnreadMessageCountApiHelper;
import com.rensavex.core.api.helper.UserAuthRequest;
import com.rensavex.core.api.helper.UserRegisterApiHelper;
import com.rensavex.core.api.helper.VoucherBalanceApiHelper;
import com.rensavex.core.api.helper.VoucherListApiHelper;
import com.rensavex.core.bean.ActivationData;
import com.rensavex.core.bean.AppDownloadData;
import com.rensavex.core.bean.CollectInfo;
import com.rensavex.core.bean.EcoinBalanceData;
import com.rensavex.core.bean.InitData;
import com.rensavex.core.bean.MessageInfo;
import com.rensavex.core.bean.PayData;
import com.rensavex.core.bean.PayInfo;
import com.rensavex.core.bean.PayListData;
import com.rensavex.core.bean.PayRecordData;
import com.rensavex.core.bean.PayVoucherListData;
import com.rensavex.core.bean.PhoneUserData;
import com.rensavex.core.bean.PluginUpdateData;
import com.rensavex.core.bean.Statistic;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.bean.VerificationCodeData;
import com.rensavex.core.bean.VoucherBalanceData;
import com.rensavex.core.bean.VoucherListData;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.helper.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper that assembles API requests and manages their threading.
 */
public class ApiRequests {
    /**
     * Log tag; in this class only activate logs with it.
     */
    private static final String TAG = Logger.makeTag("MYApi");

    // API parameter keys
    private static final String KEY_APP_ID = "appid";
    /**
     * Sent with GlobalData's packet id in every request through appendAppParams, and put a second
     * time by queryBalance.
     */
    private static final String KEY_PACKET_ID = "packetid";
    /**
     * Filled from the "link_id" preference, or an empty string when that preference has no value.
     */
    private static final String KEY_LINK_ID = "linkid";
    /**
     * Carries DeviceInfo.getAndroidId; the IMEI travels separately under KEY_IMEI.
     */
    private static final String KEY_DEVICE_CODE = "devicecode";
    private static final String KEY_IMEI = "imei";
    /**
     * Set by appendAppParams and again by appendSystemParams, both times to
     * DataConstants.VersionInfo.VERSION_CODE; checkPluginUpdate is the one caller that replaces it
     * with a different value, its sdkVersionId argument.
     */
    private static final String KEY_SDK_VERSION_ID = "sdkversionid";
    private static final String KEY_PLUGIN_VC = "pluginvc";
    /**
     * "1" when GlobalData reports plugin mode, otherwise "0".
     */
    private static final String KEY_SDK_MODE = "sdkmode";
    private static final String KEY_HOST_VC = "hostvc";
    private static final String KEY_HOST_SUB_VC = "hostsubvc";
    /**
     * Receives the same VERSION_CODE value that appendAppParams also puts under
     * KEY_SDK_VERSION_ID.
     */
    private static final String KEY_CUR_VC = "curvc";
    private static final String KEY_CUR_SUB_VC = "cursubvc";
    /**
     * Set from DeviceInfo.getRegionFlag, either by appendSystemParams or directly by
     * queryBannerConfig, which does not call that helper.
     */
    private static final String KEY_PLAT = "plat";
    private static final String KEY_MODEL = "model";
    /**
     * Present in every request built with appendSystemParams; checkPluginUpdate, the report
     * methods and the two message methods put it themselves because they skip that helper.
     */
    private static final String KEY_SYS_VERSION = "sysversion";
    private static final String KEY_APP_VERSION = "appversion";
    private static final String KEY_APP_VERSION_CODE = "appversioncode";
    /**
     * Holds the ProtocolUrls number as text; each method sets it to the same number it passes to
     * its helper's constructor, so the two must be changed together or the request and its parser
     * will disagree.
     */
    private static final String KEY_PROTOCOL = "protocol";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_MAC = "mac";
    private static final String KEY_RESOLUTION = "resolution";
    /**
     * Only activate and initSdk send this key, with the value built by buildSign.
     */
    private static final String KEY_SIGN = "sign";
    /**
     * Every method that sends this key sends "0".
     */
    private static final String KEY_IOS_FLAG = "iosflag";
    /**
     * The login and registration calls send a fixed "0"; createPayOrder instead sends the order's
     * server id under this key.
     */
    private static final String KEY_APP_SERVER_ID = "appserverid";
    /**
     * Sent only by the login and registration calls, each time as "0".
     */
    @Deprecated
    private static final String KEY_USER_POINT = "userpoint";
    /**
     * reportRoleInfo puts the role's server here, while createPayOrder sends its server id under
     * KEY_APP_SERVER_ID instead.
     */
    private static final String KEY_SERVER_ID = "serverid";
    /**
     * Used by payByVoucher and queryOrderVoucher; createPayOrder sends its order number under
     * KEY_CUSTOM_INFO rather than this key.
     */
    private static final String KEY_ORDER_NUM = "ordernum";
    /**
     * Sent only by createPayOrder, and there always as an empty string.
     */
    @Deprecated
    private static final String KEY_CARD_PWD = "cardpwd";
    /**
     * Like KEY_CARD_PWD, sent only by createPayOrder and always empty.
     */
    @Deprecated
    private static final String KEY_CARD_NO = "cardno";
    /**
     * Carries createPayOrder's order number, which is also handed straight to PayOrderApiHelper.
     */
    private static final String KEY_CUSTOM_INFO = "custominfo";
    private static final String KEY_PACKET_NAME = "packetname";
    private static final String KEY_APP_NAME = "appname";
    /**
     * Voucher ids; payByVoucher and queryOrderVoucher replace an empty value with "0", while
     * createPayOrder passes payInfo.getVoucherId() unchanged.
     */
    private static final String KEY_CIDS = "cids";
    /**
     * Only payByVoucher sends this key, fixed at "1".
     */
    private static final String KEY_BL = "bl";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_VALIDATE_CODE = "validatecode";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_USER_ID = "userid";
    private static final String KEY_SESSION_ID = "sessionid";
    /**
     * Paired with KEY_NEW_PASSWORD in changePassword; changeLoginPassword sends its two passwords
     * under KEY_OLD_PWD and KEY_NEW_PWD instead, so the wire names differ between the two calls.
     */
    private static final String KEY_OLD_PASSWORD = "oldpassword";
    private static final String KEY_NEW_PASSWORD = "newpassword";
    /**
     * Its meaning depends on the protocol: the caller's code type in requestSmsCode and
     * verifySmsCode, 1 or 2 in setPayPassword, the caller's value in reportLogEvent, and a string
     * passed through unchanged by markMessageRead.
     */
    private static final String KEY_TYPE = "type";
    /**
     * Carries CollectInfo.getType in reportRoleInfo.
     */
    private static final String KEY_DATA_FLAG = "dataflag";
    private static final String KEY_ROLE_NAME = "rolename";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_EXTEND = "extend";
    /**
     * checkPluginUpdate sends "1" for landscape and "2" for every other orientation value.
     */
    private static final String KEY_VH_FLAG = "vhflag";
    /**
     * Carries checkPluginUpdate's pluginVersionId argument.
     */
    private static final String KEY_CID = "cid";
    private static final String KEY_MSG_ID = "msgid";
    /**
     * reportErrorLog sends the caller's type; reportStatisticError always sends 2.
     */
    private static final String KEY_ERROR_TYPE = "errortype";
    private static final String KEY_ERROR_MESSAGE = "errmsg";
    /**
     * Fixed at "0" in every method that sends it.
     */
    private static final String KEY_SDK_FLAG = "sdkflag";
    private static final String KEY_PAY_TYPE = "paytype";
    private static final String KEY_PAY_FLAG = "payflag";
    private static final String KEY_SUBJECT = "subject";
    /**
     * The wire name is "paybill"; createPayOrder sends getNeedPay() times 100 here and puts the
     * price, also times 100, under KEY_GAME_BILL.
     */
    private static final String KEY_PAY_AMOUNT = "paybill";
    private static final String KEY_GAME_BILL = "gamebill";
    /**
     * Only queryVouchersForPrice sends this key, holding its money argument times 100.
     */
    private static final String KEY_BILL = "bill";
    private static final String KEY_REAL_NAME = "realname";
    private static final String KEY_ID_CARD = "idcard";
    /**
     * Shared by calls with different meanings: the login password in the login and register calls,
     * the pay password in setPayPassword, payByVoucher and checkPayPassword, and the new password
     * in resetAccountPassword.
     */
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_OLD_PWD = "oldpwd";
    private static final String KEY_NEW_PWD = "newpwd";
    private static final String KEY_POSITION = "position";
    /**
     * Carries the caller's flag in reportLogEvent.
     */
    private static final String KEY_FLAG = "flag";
    /**
     * Sent only by loginByLoginToken.
     */
    private static final String KEY_LOGIN_TOKEN = "logintoken";

    /**
     * Sends the device activation request (protocol 100001) only when the "activation" preference
     * is empty; otherwise it logs and returns without invoking the callback, so a caller waiting
     * for a result in that case gets nothing.
     */
    public static void activate(final Context ctx, final ApiCallback<ActivationData> callback){
        final PrefsStore prefsStore = PrefsStore.getInstance(ctx);
        // An absent preference reads as "", which counts as not activated; for example, with no
        // stored value StringUtils.isEmpty is true, isHasActivate stays false and the request is
        // sent.
        String str = prefsStore.getString("activation", "");
        boolean isHasActivate;
        if(StringUtils.isEmpty(str)){
            isHasActivate = false;
        }else{
            isHasActivate = true;
        }
        if(isHasActivate){
            Logger.debug(TAG, "activate: 设备已激活,无需再次激活");
        }else{
            // This branch does not store any activation marker itself, so every call keeps sending
            // the request until something sets the preference.
            final Map<String, String> params = buildBaseParams(ctx);
            appendSystemParams(ctx, params);
            params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_100001));
            params.put(KEY_IMSI, DeviceInfo.getImsi(ctx));
            params.put(KEY_MAC, DeviceInfo.getMacAddress(ctx));
            params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(ctx));
            // The sign is added only here and in initSdk; both derive it from the app id and sign
            // key through buildSign.
            params.put(KEY_SIGN, buildSign(ctx));
            // The map is complete before this hand-off; the Runnable only passes it to the helper.
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    new ActivateApiHelper(ctx, ProtocolUrls.PROTOCOL_100001, callback).request(params);
                }
            });
        }
    }


    /**
     * Logs in with a username and password under protocol 100002, adding device identifiers and
     * fixed "0" flags to the base and system parameters; UserRegisterApiHelper turns the response
     * into UserData for the callback. The password is put into the map as given, with no hashing
     * in this method.
     */
    public static void login(final Context ctx, String username, String password,
                             final ApiCallback<UserData> callback){
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_100002));
        params.put(KEY_USERNAME, username);
        params.put(KEY_PASSWORD, password);

        // These three fixed "0" values match what register and the phone-based login calls send.
        params.put(KEY_IOS_FLAG, "0");
        params.put(KEY_APP_SERVER_ID, "0");
        params.put(KEY_USER_POINT, "0");
        params.put(KEY_IMSI, DeviceInfo.getImsi(ctx));
        params.put(KEY_MAC, DeviceInfo.getMacAddress(ctx));
        params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(ctx));

        runInBackground(new Runnable() {
            @Override
            public void run() {
                new UserRegisterApiHelper(ctx, ProtocolUrls.PROTOCOL_100002, callback).request(params);
            }
        });

    }


    /**
     * Registers a username and password under protocol 100003; unlike login it sends no IMSI, MAC
     * or screen size, and its response is handled by UserAuthRequest.
     */
    public static void register(final Context ctx, String username, String password,
                                final ApiCallback<UserData> callback){
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_100003));
        params.put(KEY_USERNAME, username);
        params.put(KEY_PASSWORD, password);

        params.put(KEY_IOS_FLAG, "0");
        params.put(KEY_APP_SERVER_ID, "0");
        params.put(KEY_USER_POINT, "0");
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new UserAuthRequest(ctx, ProtocolUrls.PROTOCOL_100003, callback).request(params);
            }
        });
    }

    /**
     * 提交支付订单.
     * @param ctx Context.
     * @param payInfo 订单需要的数据.
     * @param callback callback.
     */
    public static void createPayOrder(final Context ctx, final PayInfo payInfo,
                                      final ApiCallback<PayData> callback) {
        // User id and session id are read from GlobalData now, on the calling thread, and stored
        // as strings, so a later change to the user data does not alter this request.
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);

        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_500001));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        params.put(KEY_APP_SERVER_ID, payInfo.getServerId());
        params.put(KEY_PAY_TYPE, String.valueOf(payInfo.getPayType().getTypeId()));
        params.put(KEY_PAY_FLAG, String.valueOf(payInfo.getMethod()));
        params.put(KEY_SUBJECT, payInfo.getPayInfoTip());
        // Amounts are scaled by 100 before conversion: an int amount of 6 becomes "600", while a
        // double 6.0 would become "600.0", so the text depends on getNeedPay's numeric type.
        params.put(KEY_PAY_AMOUNT, String.valueOf(payInfo.getNeedPay() * 100));
        // The price gets the same scaling and is sent as the game bill next to the amount to pay.
        params.put(KEY_GAME_BILL, String.valueOf(payInfo.getPrice() * 100));
        // The card fields are present in the request but always empty.
        params.put(KEY_CARD_NO, "");
        params.put(KEY_CARD_PWD, "");
        // The order number is sent here and also handed directly to PayOrderApiHelper's
        // constructor.
        params.put(KEY_CUSTOM_INFO, payInfo.getOrderNum());
        params.put(KEY_CIDS, payInfo.getVoucherId());
        params.put(KEY_IMSI, DeviceInfo.getImsi(ctx));

        // Host application name and package name come from GlobalData's version info, not from the
        // context passed in.
        params.put(KEY_APP_NAME, globalData.getVersionInfo().getHostApplicationName());
        params.put(KEY_PACKET_NAME, globalData.getVersionInfo().getHostPackageName());

        runInBackground(new Runnable() {
            @Override
            public void run() {
                // The helper takes the order number from payInfo itself, not from the map.
                new PayOrderApiHelper(ctx, ProtocolUrls.PROTOCOL_500001, payInfo.getOrderNum(), callback).request(params);
            }
        });
    }

    /**
     * Ends the session under protocol 100013 with just the base parameters plus user id and
     * session id; no system parameters are added.
     */
    public static void logout(final Context ctx, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_100013));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());

        runInBackground(new Runnable() {
            @Override
            public void run() {
                new LogoutApiHelper(ctx, ProtocolUrls.PROTOCOL_100013, callback).request(params);
            }
        });
    }

    /**
     * Changes the password under protocol 100014, identifying the user by id, session and username
     * from GlobalData, and sends the passwords under "oldpassword" and "newpassword".
     */
    public static void changePassword(final Context ctx, String oldPwd, String newPwd, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);

        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_100014));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        params.put(KEY_USERNAME, globalData.getUserData().getUsername());
        params.put(KEY_OLD_PASSWORD, oldPwd);
        params.put(KEY_NEW_PASSWORD, newPwd);

        runInBackground(new Runnable() {
            @Override
            public void run() {
                new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_100014, callback).request(params);
            }
        });
    }

    /**
     * Requests an SMS code under protocol 100015; unlike the other account calls, user id, session
     * and username come from the arguments rather than GlobalData, so the caller decides whose
     * identity is sent. type is sent as its decimal text.
     */
    public static void requestSmsCode(final Context ctx, final long uid, final String sessionid, final String username
            , final String phone, final int type ,final ApiCallback<VerificationCodeData> callback){
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_100015));
        params.put(KEY_USER_ID, String.valueOf(uid));
        params.put(KEY_SESSION_ID, sessionid);
        params.put(KEY_USERNAME, username);
        params.put(KEY_PHONE, phone);
        params.put(KEY_TYPE, String.valueOf(type));
        params.put(KEY_SDK_FLAG, "0");
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new GetCodeApiHelper(ctx, ProtocolUrls.PROTOCOL_100015, callback).request(params);
            }
        });
    }

    /**
     * Verifies an SMS code under protocol 100016, taking identity from GlobalData; phone and code
     * come from the caller and type is sent as decimal text.
     */
    public static void verifySmsCode(final Context ctx, final String phone, final String validatecode, final int type, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_100016));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        params.put(KEY_USERNAME, globalData.getUserData().getUsername());
        params.put(KEY_PHONE, phone);
        params.put(KEY_VALIDATE_CODE, validatecode);
        params.put(KEY_TYPE, String.valueOf(type));
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_100016, callback).request(params);
            }
        });

    }



    /**
     * Fetches the current user's payment records under protocol 500002, adding only user id and
     * session to the base map.
     */
    public static void queryPayRecords(final Context ctx, final ApiCallback<PayRecordData> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_500002));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new PayRecordApiHelper(ctx, ProtocolUrls.PROTOCOL_500002, callback).request(params);
            }
        });
    }


    /**
     * Checks a phone and code under protocol 100018 without reading any user data: user id is
     * fixed "0", username is empty and no session is sent, so it does not depend on a stored
     * login.
     */
    public static void checkPhoneCode(final Context ctx, final String phone, final String validatecode, final ApiCallback<Void> callback){
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_100018));
        params.put(KEY_USER_ID, "0");
        params.put(KEY_USERNAME, "");
        params.put(KEY_PHONE, phone);
        params.put(KEY_VALIDATE_CODE, validatecode);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_100018, callback).request(params);
            }
        });
    }



    /**
     * Resets the password by phone code under protocol 100019; user id and username come from
     * GlobalData, but no session id is included.
     */
    public static void resetPassword(final Context ctx, final String phone, final String validatecode, final String newPassword, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_100019));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_USERNAME, globalData.getUserData().getUsername());
        params.put(KEY_PHONE, phone);
        params.put(KEY_VALIDATE_CODE, validatecode);
        params.put(KEY_NEW_PASSWORD, newPassword);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_100019, callback).request(params);
            }
        });
    }


    /**
     * Reports role data under protocol 120029: CollectInfo's type becomes dataflag, and its server
     * id, role name, level and extend are sent with the system parameters and the current session.
     */
    public static void reportRoleInfo(final Context ctx, final CollectInfo collectInfo, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_120029));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        params.put(KEY_DATA_FLAG, String.valueOf(collectInfo.getType()));
        params.put(KEY_SERVER_ID, collectInfo.getServerId());
        params.put(KEY_ROLE_NAME, collectInfo.getRoleName());
        params.put(KEY_LEVEL, collectInfo.getRoleLevel());
        params.put(KEY_EXTEND, collectInfo.getExtend());
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_120029, callback).request(params);
            }
        });

    }



    /**
     * Sets or clears the pay password under protocol 300001 using a phone code; the boolean is
     * turned into a numeric type before sending.
     */
    public static void setPayPassword(final Context ctx, final String phone, final String validateCode, final String password, final boolean enable, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_300001));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        params.put(KEY_PHONE, phone);
        params.put(KEY_VALIDATE_CODE, validateCode);
        params.put(KEY_PASSWORD, password);
        // enable true sends "1" and false sends "2"; for example, disabling gives type "2".
        params.put(KEY_TYPE, String.valueOf(enable ? 1 : 2));
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_300001, callback).request(params);
            }
        });
    }


    /**
     * Changes the login password under protocol 300002 with session identity, using the oldpwd and
     * newpwd keys rather than those of changePassword.
     */
    public static void changeLoginPassword(final Context ctx, final String oldPassword, final String newPassword, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_300002));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        params.put(KEY_OLD_PWD, oldPassword);
        params.put(KEY_NEW_PWD, newPassword);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_300002, callback).request(params);
            }
        });
    }


    /**
     * Resets the account password by phone code under protocol 300003; the new password goes under
     * the generic "password" key and no session id is sent.
     */
    public static void resetAccountPassword(final Context ctx, final String phone, final String validateCode, final String newPassword, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_300003));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_USERNAME, globalData.getUserData().getUsername());
        params.put(KEY_PHONE, phone);
        params.put(KEY_VALIDATE_CODE, validateCode);
        params.put(KEY_PASSWORD, newPassword);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_300003, callback).request(params);
            }
        });
    }


    /**
     * Pays an order from the account balance under protocol 300004 with the pay password and an
     * optional voucher; the response is parsed as EcoinBalanceData.
     */
    public static void payByVoucher(final Context ctx, final String orderNum, final String password, final String voucherId, final ApiCallback<EcoinBalanceData> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_300004));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        params.put(KEY_ORDER_NUM, orderNum);
        params.put(KEY_PASSWORD, password);
        // A voucher id that StringUtils.isEmpty rejects is sent as "0", so the request never
        // carries an empty cids value.
        params.put(KEY_CIDS, StringUtils.isEmpty(voucherId)?"0":voucherId);
        params.put(KEY_BL, "1");
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new EcoinBalanceApiHelper(ctx, ProtocolUrls.PROTOCOL_300004, callback).request(params);
            }
        });
    }




    /**
     * Verifies a phone binding code under protocol 300005, identifying the user by id only; no
     * session id is sent.
     */
    public static void verifyPhoneBinding(final Context ctx, final String phone, final String validateCode, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_300005));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_PHONE, phone);
        params.put(KEY_VALIDATE_CODE, validateCode);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_300005, callback).request(params);
            }
        });
    }


    /**
     * Queries the balance under protocol 300006; appid and packetid are put again from the same
     * GlobalData getters appendAppParams used, so their values stay the same.
     */
    public static void queryBalance(final Context ctx, final ApiCallback<EcoinBalanceData> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_300006));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        params.put(KEY_APP_ID, globalData.getAppId());
        params.put(KEY_PACKET_ID, globalData.getPacketId());
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new EcoinBalanceApiHelper(ctx, ProtocolUrls.PROTOCOL_300006, callback).request(params);
            }
        });
    }


    /**
     * Lists the current user's vouchers under protocol 320004 using user id and session.
     */
    public static void queryVoucherList(final Context ctx, final ApiCallback<VoucherListData> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_320004));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new VoucherListApiHelper(ctx, ProtocolUrls.PROTOCOL_320004, callback).request(params);
            }
        });
    }

    /**
     * Lists vouchers usable for a price under protocol 320005; the int money value is multiplied
     * by 100 before sending.
     */
    public static void queryVouchersForPrice(final Context ctx, int money, final ApiCallback<PayVoucherListData> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_320005));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        // For example, money 30 becomes "3000"; the multiplication is in int, so money above
        // 21474836 wraps around.
        params.put(KEY_BILL, String.valueOf(money*100));
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new PayVoucherListApiHelper(ctx, ProtocolUrls.PROTOCOL_320005, callback).request(params);
            }
        });
    }


    /**
     * Queries the coupon balance under protocol 320003; the response is parsed by
     * VoucherBalanceApiHelper into VoucherBalanceData.
     */
    public static void queryCoupons(final Context ctx, final ApiCallback<VoucherBalanceData> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_320003));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new VoucherBalanceApiHelper(ctx, ProtocolUrls.PROTOCOL_320003, callback).request(params);
            }
        });
    }


    /**
     * Queries the vouchers for an order under protocol 320006, with the same helper and result
     * type as queryCoupons; an empty cids value is sent as "0", as in payByVoucher.
     */
    public static void queryOrderVoucher(final Context ctx, final String ordernum, final String cids, final ApiCallback<VoucherBalanceData> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_320006));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        params.put(KEY_ORDER_NUM, ordernum);
        params.put(KEY_CIDS, StringUtils.isEmpty(cids)?"0":cids);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new VoucherBalanceApiHelper(ctx, ProtocolUrls.PROTOCOL_320006, callback).request(params);
            }
        });
    }


    /**
     * Verifies the pay password under protocol 330001 with session identity.
     */
    public static void checkPayPassword(final Context ctx, final String password, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_330001));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        params.put(KEY_PASSWORD, password);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_330001, callback).request(params);
            }
        });
    }


    /**
     * Asks for a plugin update under protocol 400001, replacing the base sdkversionid with the
     * caller's sdkVersionId and sending pluginVersionId under cid.
     */
    public static void checkPluginUpdate(final Context ctx,  final int sdkVersionId, final int pluginVersionId, final ApiCallback<PluginUpdateData> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_400001));
        // The OS release is added here because this method does not call appendSystemParams.
        params.put(KEY_SYS_VERSION, DeviceInfo.getReleaseVersion());
        params.put(KEY_SDK_VERSION_ID, String.valueOf(sdkVersionId));
        // For example, ORIENTATION_PORTRAIT and ORIENTATION_UNDEFINED both give "2"; only
        // ORIENTATION_LANDSCAPE gives "1".
        params.put(KEY_VH_FLAG, globalData.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE ? "1" : "2");
        params.put(KEY_CID, String.valueOf(pluginVersionId));
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new PluginUpdateApiHelper(ctx, ProtocolUrls.PROTOCOL_400001, callback).request(params);
            }
        });
    }


    /**
     * Reports device info under protocol 400002 only when InitData's report flag is non-zero; with
     * flag 0 nothing is sent and the callback is never invoked. It reads GlobalData's InitData, so
     * that data must already be present.
     */
    public static void reportDeviceInfo(final Context ctx, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        // Flag values 1 and 2 both pass this check; only reportStatisticError separates them.
        int reportFlag = globalData.getInitData().getReportFlag();
        if(reportFlag != 0){
            final Map<String, String> params = buildBaseParams(ctx);
            params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_400002));
            params.put(KEY_SYS_VERSION, DeviceInfo.getReleaseVersion());
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_400002, callback).request(params);
                }
            });

        }
    }

    /**
     * Sends a log event under protocol 400003 with the caller's flag and type, behind the same
     * non-zero report flag check as reportDeviceInfo, and likewise with no callback when skipped.
     */
    public static void reportLogEvent(final Context ctx, final int flag, final int type, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        int reportFlag = globalData.getInitData().getReportFlag();
        if(reportFlag != 0){
            final Map<String, String> params = buildBaseParams(ctx);
            params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_400003));
            params.put(KEY_SYS_VERSION, DeviceInfo.getReleaseVersion());
            params.put(KEY_FLAG, String.valueOf(flag));
            params.put(KEY_TYPE, String.valueOf(type));
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_400003, callback).request(params);
                }
            });
        }
    }


    /**
     * Fetches the message list under protocol 400004 with user id and session, adding the OS
     * release itself.
     */
    public static void queryMessageList(final Context ctx, final ApiCallback<MessageInfo> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_400004));
        params.put(KEY_SYS_VERSION, DeviceInfo.getReleaseVersion());
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_SESSION_ID, globalData.getUserData().getSessionId());
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new MessageApiHelper(ctx, ProtocolUrls.PROTOCOL_400004, callback).request(params);
            }
        });
    }


    /**
     * Marks a message read under protocol 400005; type is passed through unchanged and no session
     * id is sent.
     */
    public static void markMessageRead(final Context ctx, final String msgid, final String type,  final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_400005));
        params.put(KEY_SYS_VERSION, DeviceInfo.getReleaseVersion());
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        params.put(KEY_MSG_ID, msgid);
        params.put(KEY_TYPE, type);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_400005, callback).request(params);
            }
        });
    }


    /**
     * Sends an error report under protocol 400006 when the report flag is non-zero; with flag 0
     * the error is dropped and the callback is not called.
     */
    public static void reportErrorLog(final Context ctx, final int errortype, final String errmsg,  final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        int reportFlag = globalData.getInitData().getReportFlag();
        if(reportFlag != 0){
            final Map<String, String> params = buildBaseParams(ctx);
            params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_400006));
            params.put(KEY_SYS_VERSION, DeviceInfo.getReleaseVersion());
            params.put(KEY_ERROR_TYPE, String.valueOf(errortype));
            params.put(KEY_ERROR_MESSAGE, errmsg);
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_400006, callback).request(params);
                }
            });
        }

    }

    /**
     * Sends a Statistic on the same protocol 400006 as reportErrorLog, with error type 2 and the
     * statistic's JSON as message, but only when the report flag is exactly 2. For example, flag 1
     * lets reportErrorLog send yet drops these reports.
     */
    public static void reportStatisticError(final Context ctx, final Statistic statistic, final ApiCallback<Void> callback){

        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        int reportFlag = globalData.getInitData().getReportFlag();
        if(reportFlag == 2){
            final Map<String, String> params = buildBaseParams(ctx);
            params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_400006));
            params.put(KEY_SYS_VERSION, DeviceInfo.getReleaseVersion());
            params.put(KEY_ERROR_TYPE, String.valueOf(2));
            // toJson runs on the calling thread, so the statistic is serialized before the task is
            // handed over and later changes to it are not sent.
            params.put(KEY_ERROR_MESSAGE, statistic.toJson());
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_400006, callback).request(params);
                }
            });
        }
    }


    /**
     * Fetches the unread message count under protocol 400007 with system parameters, IMSI and user
     * id, but without a session id.
     */
    public static void queryUnreadCount(final Context ctx, final ApiCallback<Integer> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_400007));
        params.put(KEY_IMSI, DeviceInfo.getImsi(ctx));
        params.put(KEY_USER_ID, String.valueOf(globalData.getUserData().getUserId()));
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new UnreadMessageCountApiHelper(ctx, ProtocolUrls.PROTOCOL_400007, callback).request(params);
            }
        });
    }



    /**
     * Sends the initialization request under protocol 400008 with system parameters, IMSI, MAC,
     * fixed flags and the sign; it reads no user data, and its result is InitData.
     */
    public static void initSdk(final Context ctx, final ApiCallback<InitData> callback){
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_400008));
        params.put(KEY_IMSI, DeviceInfo.getImsi(ctx));
        params.put(KEY_MAC, DeviceInfo.getMacAddress(ctx));
        params.put(KEY_IOS_FLAG, "0");
        params.put(KEY_SDK_FLAG, "0");
        params.put(KEY_SIGN, buildSign(ctx));
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new InitApiHelper(ctx, ProtocolUrls.PROTOCOL_400008, callback).request(params);
            }
        });
    }

    /**
     * Fetches the payment method list under protocol 400009 with the same device fields and fixed
     * flags as initSdk, but without a sign.
     */
    public static void queryPayList(final Context ctx, final ApiCallback<PayListData> callback){
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_400009));
        params.put(KEY_IMSI, DeviceInfo.getImsi(ctx));
        params.put(KEY_MAC, DeviceInfo.getMacAddress(ctx));
        params.put(KEY_IOS_FLAG, "0");
        params.put(KEY_SDK_FLAG, "0");
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new PayListApiHelper(ctx, ProtocolUrls.PROTOCOL_400009, callback).request(params);
            }
        });
    }


    /**
     * Submits real-name data under protocol 400010; the user id comes from
     * dataManager.getUserData(ctx) instead of GlobalData's user data.
     */
    public static void submitRealNameAuth(final Context ctx, final String realname, final String idcard, final ApiCallback<Void> callback){
        final DataManager dataManager = DataManager.getInstance();
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_400010));
        params.put(KEY_USER_ID, String.valueOf(dataManager.getUserData(ctx).getUserId()));
        params.put(KEY_REAL_NAME, realname);
        params.put(KEY_ID_CARD, idcard);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new CommonApiHelper(ctx, ProtocolUrls.PROTOCOL_400010, callback).request(params);
            }
        });
    }


    /**
     * Registers by phone and code under protocol 420001 with the full set of device identifiers;
     * RegisterApiHelper parses the result into PhoneUserData.
     */
    public static void registerByPhoneCode(final Context ctx, final String phone, final String code , final ApiCallback<PhoneUserData> callback){
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_420001));
        params.put(KEY_PHONE, phone);
        params.put(KEY_VALIDATE_CODE, code);
        params.put(KEY_IMSI, DeviceInfo.getImsi(ctx));
        params.put(KEY_MAC, DeviceInfo.getMacAddress(ctx));
        params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(ctx));
        params.put(KEY_IOS_FLAG, "0");
        params.put(KEY_APP_SERVER_ID, "0");
        params.put(KEY_USER_POINT, "0");
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new RegisterApiHelper(ctx, ProtocolUrls.PROTOCOL_420001, callback).request(params);
            }
        });
    }


    /**
     * Logs in under protocol 420002 with an explicit user id as well as username and password,
     * handled by UserAuthRequest like register.
     */
    public static void loginWithUserId(final Context ctx, final long userId, final String username, final String password, final ApiCallback<UserData> callback){
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_420002));
        params.put(KEY_USER_ID, String.valueOf(userId));
        params.put(KEY_USERNAME, username);
        params.put(KEY_PASSWORD, password);
        params.put(KEY_IOS_FLAG, "0");
        params.put(KEY_APP_SERVER_ID, "0");
        params.put(KEY_USER_POINT, "0");
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new UserAuthRequest(ctx, ProtocolUrls.PROTOCOL_420002, callback).request(params);
            }
        });
    }


    /**
     * Logs in by phone and SMS code under protocol 420003, with the same device fields and fixed
     * flags as registerByPhoneCode.
     */
    public static void loginByPhoneCode(final Context ctx, final String phone, final String code , final ApiCallback<UserData> callback){
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_420003));
        params.put(KEY_PHONE, phone);
        params.put(KEY_VALIDATE_CODE, code);
        params.put(KEY_IMSI, DeviceInfo.getImsi(ctx));
        params.put(KEY_MAC, DeviceInfo.getMacAddress(ctx));
        params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(ctx));
        params.put(KEY_IOS_FLAG, "0");
        params.put(KEY_APP_SERVER_ID, "0");
        params.put(KEY_USER_POINT, "0");
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new UserAuthRequest(ctx, ProtocolUrls.PROTOCOL_420003, callback).request(params);
            }
        });
    }


    /**
     * Logs in by phone and login token under protocol 420004; apart from the token key it matches
     * loginByPhoneCode.
     */
    public static void loginByLoginToken(final Context ctx, final String phone, final String logintoken , final ApiCallback<UserData> callback){
        final Map<String, String> params = buildBaseParams(ctx);
        appendSystemParams(ctx, params);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_420004));
        params.put(KEY_PHONE, phone);
        params.put(KEY_LOGIN_TOKEN, logintoken);
        params.put(KEY_IMSI, DeviceInfo.getImsi(ctx));
        params.put(KEY_MAC, DeviceInfo.getMacAddress(ctx));
        params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(ctx));
        params.put(KEY_IOS_FLAG, "0");
        params.put(KEY_APP_SERVER_ID, "0");
        params.put(KEY_USER_POINT, "0");
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new UserAuthRequest(ctx, ProtocolUrls.PROTOCOL_420004, callback).request(params);
            }
        });
    }


    /**
     * Requests banner data for a position under protocol 510001; the response is parsed as
     * AppDownloadData.
     */
    public static void queryBannerConfig(final Context ctx, final int position, final ApiCallback<AppDownloadData> callback){
        final DataManager dataManager = DataManager.getInstance();
        final GlobalData globalData = dataManager.getGlobalData(ctx);
        final Map<String, String> params = buildBaseParams(ctx);
        params.put(KEY_PROTOCOL, String.valueOf(ProtocolUrls.PROTOCOL_510001));
        params.put(KEY_POSITION, String.valueOf(position));
        // The region flag is added directly because this method does not call appendSystemParams.
        params.put(KEY_PLAT, DeviceInfo.getRegionFlag());
        runInBackground(new Runnable() {
            @Override
            public void run() {
                new AppDownloadApiHelper(ctx, ProtocolUrls.PROTOCOL_510001, callback).request(params);
            }
        });
    }



    /**
     * Each request starts from a fresh HashMap, so concurrent calls never share a map.
     */
    private static Map<String, String> buildBaseParams(Context ctx) {
        return appendAppParams(ctx, null);
    }

    /**
     * Writes the common keys into map, creating a HashMap when map is null; entries a given map
     * already holds under other keys are kept, while any of these keys already present is
     * overwritten.
     */
    private static Map<String, String> appendAppParams(Context ctx, Map<String, String> map) {
        if(map == null) {
            map = new HashMap<String, String>();
        }
        DataManager dataManager = DataManager.getInstance();
        GlobalData globalData = dataManager.getGlobalData(ctx);

        map.put(KEY_APP_ID, globalData.getAppId());
        map.put(KEY_PACKET_ID, globalData.getPacketId());
        final PrefsStore prefsStore = PrefsStore.getInstance(ctx);
        // A missing "link_id" preference is sent as an empty string rather than leaving the key
        // out.
        map.put(KEY_LINK_ID, prefsStore.getString("link_id", ""));
        map.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(ctx));
        map.put(KEY_IMEI, DeviceInfo.getImei(ctx));
        map.put(KEY_SDK_VERSION_ID, String.valueOf(DataConstants.VersionInfo.VERSION_CODE));
        // A fixed value written straight into the map, not read from GlobalData or DataConstants.
        map.put(KEY_PLUGIN_VC, String.valueOf(213));
        map.put(KEY_SDK_MODE,  globalData.isPluginMode() ? "1" : "0");
        // Host version codes come from GlobalData's version info, while the cur values below come
        // from DataConstants.
        map.put(KEY_HOST_VC, String.valueOf(globalData.getVersionInfo().getHostVersionCode()));
        map.put(KEY_HOST_SUB_VC, String.valueOf(globalData.getVersionInfo().getHostSubVersionCode()));
        map.put(KEY_CUR_VC, String.valueOf(DataConstants.VersionInfo.VERSION_CODE));
        map.put(KEY_CUR_SUB_VC, String.valueOf(DataConstants.VersionInfo.VERSION_SUB_CODE));

        // The app version name and code also come from GlobalData's version info.
        map.put(KEY_APP_VERSION, globalData.getVersionInfo().getAppVersionName());
        map.put(KEY_APP_VERSION_CODE, String.valueOf(globalData.getVersionInfo().getAppVersionCode()));
        return map;
    }

    /**
     * Appends system info to the given map and returns it.
     */
    private static Map<String, String> appendSystemParams(Context ctx, Map<String, String> params) {
        // params must not be null, since entries are written into it directly; callers pass the
        // map from buildBaseParams, so the sdkversionid put here replaces the base one with the
        // same value.
        DataManager dataManager = DataManager.getInstance();
        GlobalData globalData = dataManager.getGlobalData(ctx);
        params.put(KEY_PLAT, DeviceInfo.getRegionFlag());
        // The language key carries DeviceInfo.getCountryCode.
        params.put(KEY_LANGUAGE, DeviceInfo.getCountryCode());
        params.put(KEY_SDK_VERSION_ID, String.valueOf(DataConstants.VersionInfo.VERSION_CODE));
        params.put(KEY_MODEL, DeviceInfo.getModel());
        params.put(KEY_SYS_VERSION, DeviceInfo.getReleaseVersion());
        return params;
    }


    /**
     * Joins the app id and sign key with "|" and hashes the result with CryptoUtil.hash; for
     * example, app id "1001" and key "abc" give "1001|abc" before hashing, so the sign depends
     * only on those two GlobalData values.
     */
    private static String buildSign(Context ctx) {
        DataManager dataManager = DataManager.getInstance();
        GlobalData globalData = dataManager.getGlobalData(ctx);
        String sign = globalData.getAppId() + "|" + globalData.getSignKey();
        return CryptoUtil.hash(sign);
    }

    /**
     * Every request's network work goes through the shared TaskExecutor instance, so the public
     * methods return after handing the task over, not after the response arrives.
     */
    private static void runInBackground(Runnable runnable) {
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        taskExecutor.execute(runnable);
    }

}
