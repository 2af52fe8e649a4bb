/*
 * Central singleton that drives the SDK lifecycle and reports each outcome to the host through one
 * ParamsCallback. Initialization runs as a chain. Parameters are cached, then activation and the
 * init config fetch start. On success, background tasks run while the update check and init notice
 * lead to the func_init callback. Login, account switch, pay, exit and float-window requests are
 * guarded by the init and login state held in DataManager, and they end in callbackToHost with a
 * function name and a result code. onResult receives the host's replies for plugin-version checks
 * and failed account switches.
 */
package com.rensavex.core.account;

import android.app.Activity;
import android.content.Context;

import com.rensavex.common.download.DownloadManager;
import com.rensavex.common.util.ToastUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.activity.AutoLoginActivity;
import com.rensavex.core.activity.ExitActivity;
import com.rensavex.core.activity.HelpActivity;
import com.rensavex.core.activity.LoginActivity;
import com.rensavex.core.activity.PayCenterActivity;
import com.rensavex.core.activity.QueryVoucherActivity;
import com.rensavex.core.activity.RegisterActivity;
import com.rensavex.core.activity.UpdateActivity;
import com.rensavex.core.activity.UserCenterActivity;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.AccountInfo;
import com.rensavex.core.bean.CollectInfo;
import com.rensavex.core.bean.InitData;
import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.callback.ParamsCallback;
import com.rensavex.core.callback.StatusCallback;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;
import com.rensavex.core.floatwindow.FloatResItem;
import com.rensavex.core.floatwindow.FloatWindowStatus;
import com.rensavex.core.helper.AccountDatabase;
import com.rensavex.core.helper.DialogManager;
import com.rensavex.core.helper.LoadingManager;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.open.MyUserInfo;

import java.io.File;
import java.util.List;

public class SdkCore implements StatusCallback {

    private static final String TAG = Logger.makeTag("Core");

    /**
     * Created lazily by getInstance; the constructor is private, so there is no other way to build
     * the class.
     */
    private static SdkCore instance;

    /**
     * Receiver for every callbackToHost event. While it is null, events are logged and dropped,
     * not queued.
     */
    private ParamsCallback hostCallback;

    /**
     * Holds only the most recent caller of checkPluginVersion. onResult hands it the host's
     * answer, so a second check made before the reply replaces the first callback.
     */
    private DataCallback<Boolean> pluginVersionCallback;

    private SdkCore() {

    }

    /**
     * The lock is taken only while instance is still null. The second null check inside it keeps
     * two threads racing on the first call from creating two objects.
     */
    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters here. initData writes the parameters into GlobalData and saves the cache
     * before activate and initSDK start. initSDK only begins the asynchronous config fetch, so
     * success is reported later through func_init, not by this method returning.
     */
    public void init(final Context ctx, final String appId, final String signKey, final String packetId, final boolean debug, final int screenOrientation) {
        Logger.d(TAG, "init() called with: ctx = [" + ctx + "], appId = [" + appId + "], signKey = [***], packetId = [" + packetId + "], debug = [" + debug + "], screenOrientation = [" + screenOrientation + "]");

        //加载全局参数和缓存数据
        initData(ctx, appId, signKey, packetId, debug, screenOrientation);

        //激活
        activate(ctx);

        //初始化
        initSDK(ctx);
    }

    private void activate(final Context ctx) {
        Logger.d(TAG, "activate() called with: ctx = [" + ctx + "]");
        // Activation is sent with a null callback, so its result is not observed here.
        ConfigManager.activate(ctx, null);
    }

    private void initSDK(final Context ctx) {
        Logger.d(TAG, "initSDK() called with: ctx = [" + ctx + "]");
        // initSDK is called again on retry, so each retry reports a new init start.
        ReportManager.reportInitStart(ctx);

        //先获取 init 配置
        ConfigManager.fetchInitData(ctx, new ApiCallback<InitData>() {
            @Override
            public void onSuccess(InitData data) {
                onInitSuccess(ctx);
            }

            // Every error code leads to the same dialog, and the code and message are not shown.
            // The left button exits through forceExit; the right one reruns the whole initSDK,
            // with no limit on attempts.
            @Override
            public void onError(int code, final String msg) {
                //初始化失败，提示
                DialogManager.getInstance().show(ctx, null, ResUtil.getString(ctx, "my_init_fail_tip"),
                        ResUtil.getString(ctx, "my_exit_game"), new DialogManager.DialogAction() {
                            @Override
                            public void onButtonClick(Activity act) {
                                act.finish();
                                forceExit(ctx);
                            }
                        }, ResUtil.getString(ctx, "my_init_retry"), new DialogManager.DialogAction() {
                            @Override
                            public void onButtonClick(Activity act) {
                                // The dialog's activity is finished before retrying, so it does
                                // not remain on screen over the new attempt.
                                act.finish();
                                initSDK(ctx);
                            }
                        });
            }
        });
    }

    /**
     * 初始化配置拉取成功
     */
    private void onInitSuccess(final Context ctx) {
        //异步保存插件版本号
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These three steps run in order on a worker thread. checkUpdate below proceeds on
                // the calling thread, so the update check and notice flow do not wait for the pay
                // list or the log upload.
                savePluginVersion(ctx);
                //拉取支付配置
                loadPayTypes(ctx);
                //上传错误日志
                uploadLogs(ctx);
            }
        }).start();

        //检查更新
        checkUpdate(ctx);
    }

    /**
     * Sends plugin info to the host. The plugin-mode flag travels in the internal slot and the
     * init data's sdk flag in the value slot, next to the fixed code 213. It reads InitData, so it
     * must run after the init fetch has succeeded.
     */
    private void savePluginVersion(Context ctx) {
        Logger.d(TAG, "savePluginVersion() called with: ctx = [" + ctx + "]");
        //保存插件版本号
        callbackToHost("func_save_plugin_info", DataManager.getInstance().getGlobalData(ctx).isPluginMode(),
                213, DataManager.getInstance().getInitData(ctx).getSdkFlag(),
                null, null, null, null, null);
    }

    private void loadPayTypes(Context ctx) {
        Logger.d(TAG, "getPayTypeList() called with: ctx = [" + ctx + "]");
        // Passed with a null callback, so nothing here depends on the pay list having loaded.
        PayManager.queryPayList(ctx, null);
    }

    private void uploadLogs(Context ctx) {
        // Any non-zero report flag enables the error-log upload; zero skips it.
        Logger.d(TAG, "uploadLogs() called with: ctx = [" + ctx + "]");
        //检查是否需要上传初始化错误日志
        if (DataManager.getInstance().getInitData(ctx).getReportFlag() != 0) {
            //开启了日志上传
            ReportManager.uploadErrorLogs(ctx);
        }
    }

    /**
     * Update flag 0 or an empty URL skips straight to the init notice. Otherwise the download
     * directory is checked for the file and UpdateActivity takes over. This method does not go on
     * to checkInitNotice on that path, and checkInitNotice is the only caller of onInitNotice.
     */
    private void checkUpdate(final Context ctx) {
        Logger.d(TAG, "checkUpdate() called with: ctx = [" + ctx + "]");
        //检查更新
        final InitData data = DataManager.getInstance().getInitData(ctx);
        final int type = data.getUpdateFlag();
        final String url = data.getUpdateUrl();
        if (type == 0 || StringUtils.isEmpty(url)) {
            //无需检查更新
            checkInitNotice(ctx);
        } else {
            //检查更新
            DownloadManager.queryFileStatus(url, new File(DataConstants.Paths.DOWNLOAD_DIR), new DownloadManager.Callback() {
                @Override
                public void onResult(boolean existed, File file, long size) {
                    // Flag 1 is passed as true for the last argument; any other non-zero flag is
                    // passed as false, e.g. flag 2 gives false. A null file becomes an empty path
                    // string.
                    UpdateActivity.start(ctx, size, file == null ? "" : file.getAbsolutePath(), existed, url, type == 1);
                }
            });
        }
    }

    public void checkInitNotice(final Context ctx) {
        Logger.d(TAG, "checkInitNotice() called with: ctx = [" + ctx + "]");
        // Init completion waits for the notice step to call back; until then func_init is not
        // sent.
        NoticeManager.getInstance().showInitNotice(ctx, new DataCallback<Void>() {
            @Override
            public void onLoaded(Void data) {
                onInitNotice(ctx);
            }
        });
    }

    private void onInitNotice(Context ctx) {
        //检查插件更新
        checkPluginUpdate(ctx);
        // The init end report and the loading hide are requested before func_init, which is the
        // one event in this class sent with internal set to true.
        ReportManager.reportInitEnd(ctx, 1);

        //关闭 loading
        LoadingManager.getInstance().hideLoadingActivity(ctx);
        //插件初始化成功
        callbackToHost("func_init", true, 0, 0, null, null, null, null, null);
    }

    private void checkPluginUpdate(Context ctx) {
        Logger.d(TAG, "checkPluginUpdate() called with: ctx = [" + ctx + "]");
        //检查插件更新
        PluginUpdateManager.checkUpdateAsync(ctx);
    }

    /**
     * 宿主检查插件版本
     */
    void checkPluginVersion(int versionCode, DataCallback<Boolean> callback) {
        Logger.d(TAG, "isPluginVersionValid() called with: code = [" + versionCode + "], callbackToHost = [" + callback + "]");
        // The reply arrives in onResult under func_check_plugin_version. The host's internal flag
        // becomes this callback's Boolean result.
        pluginVersionCallback = callback;
        //通知宿主检查版本号
        callbackToHost("func_check_plugin_version", false, versionCode, 0, null, null, null, null, null);
    }

    /**
     * 通知宿主保存插件更新信息
     */
    void savePluginUpdateInfo(Context ctx, String info) {
        Logger.d(TAG, "savePluginUpdateInfoInHost() called with: ctx = [" + ctx + "], info = [" + info + "]");
        // The info string travels in the note slot, and no reply is awaited.
        callbackToHost("func_save_plugin_update_info", false, 0, 0, info, null, null, null, null);
    }

    public void login(Context ctx) {
        Logger.d(TAG, "login() called with: ctx = [" + ctx + "]");
        // Before init succeeds only a toast is shown; no func_login is sent, so the host gets no
        // result for this attempt.
        if (!DataManager.getInstance().getGlobalData(ctx).isInitSuc()) {
            //未初始化，提示
            ToastUtil.show(ctx, ResUtil.getString(ctx, "my_error_not_init"));
        } else {
            doLogin(ctx);
        }
    }

    public void doLogin(final Context ctx) {
        Logger.d(TAG, "doLogin() called with: ctx = [" + ctx + "]");
        ReportManager.reportLoginStart(ctx);

        // When the switch-account flag is set, saved credentials are skipped. initData resets this
        // flag to false on every init.
        if (DataManager.getInstance().getGlobalData(ctx).isSwitchAccount()) {
            //切换账号，直接显示登录界面
            LoginActivity.start(ctx);
        } else {
            //正常登录流程
            //1、读取最近一次登录方式（0-普通，1-短信）
            final int lastLoginMethod = PrefsStore.getInstance(ctx).getInteger("user_login_type", 0);
            Logger.d(TAG, "doLogin: lastLoginMethod = %d", lastLoginMethod);

            String username, password;
            // Method 0 reads the username and password keys. Any other stored value, such as 1 for
            // SMS, reads the phone and token keys instead.
            if (lastLoginMethod == 0) {
                //1.1、获取最近一次登录的用户名
                username = PrefsStore.getInstance(ctx).getString("username", "");
                //1.2、读取该用户保存的密码
                password = PrefsStore.getInstance(ctx).getString("password", "");
            } else {
                //1.1、获取最近一次短信登录的手机号
                username = PrefsStore.getInstance(ctx).getString("sms_login_phone", "");
                //1.2、读取该手机号保存的 token
                password = PrefsStore.getInstance(ctx).getString("sms_login_token", "");
            }

            // An empty value in either half falls back to the account database. For example, a
            // saved username with no password still goes to the database.
            if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
                //2、从数据库查找
                AccountDatabase database = new AccountDatabase(ctx);
                List<AccountInfo> accountList = database.getAccounts();
                // With no saved accounts at all, the user goes to registration instead of the
                // login screen.
                if (accountList.isEmpty()) {
                    //没有可用账号信息，跳转注册界面
                    RegisterActivity.start(ctx);
                } else {
                    //有可用账号信息，自动登录
                    AccountInfo info = accountList.get(0);

                    // The first entry returned by getAccounts is used. Record type 1 reads the
                    // stored password and maps to login mode 0; every other type reads the token
                    // and maps to mode 1. For example, a type 1 record with a name and password
                    // starts AutoLoginActivity in mode 0.
                    final int lastType = info.getType();
                    Logger.d(TAG, "doLogin: lastType = %d", lastType);

                    if (lastType == 1) {
                        username = info.getUsername();
                        password = info.getPsw();
                    } else {
                        username = info.getUsername();
                        password = info.getToken();
                    }

                    // An account that lacks the needed secret falls back to manual login, not
                    // registration.
                    if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
                        //没有记住密码，跳转登录界面
                        LoginActivity.start(ctx);
                    } else {
                        AutoLoginActivity.start(ctx, username, password, lastType == 1 ? 0 : 1);
                    }
                }
            } else {
                // Prefs method 0 starts auto login in mode 0; any other value starts it in mode 1.
                AutoLoginActivity.start(ctx, username, password, lastLoginMethod == 0 ? 0 : 1);
            }
        }
    }

    /**
     * Starts the post-login chain: verification, then the login notice, then the message check,
     * and only then the func_login success to the host. Each step advances only from the previous
     * callback, so a step that never calls back leaves the host without a login result. The
     * unread-count fetch uses a null callback and is not part of that chain.
     */
    public void onLoginSuccess(final Context ctx, final MyUserInfo userInfo) {
        Logger.d(TAG, "onLoginSuccess() called with: ctx = [" + ctx + "], userInfo = [" + userInfo + "]");
        //检查消息
        checkUnReadMsg(ctx);
        //上报登录成功
        ReportManager.reportLoginSuccess(ctx);

        //检查是否需要实名
        VerifyIdManager.ensureVerified(ctx, new DataCallback<Void>() {
            @Override
            public void onLoaded(Void data) {
                // Verification end is reported before the login notice is shown.
                ReportManager.reportVerifyEnd(ctx);
                //检查公告
                checkLoginNotice(ctx, userInfo);
            }
        });
    }

    private void checkUnReadMsg(final Context ctx) {
        Logger.d(TAG, "checkUnReadMsg() called with: ctx = [" + ctx + "]");
        //检查消息
        MessageManager.fetchUnreadCount(ctx, null);
    }

    private void checkLoginNotice(final Context ctx, final MyUserInfo userInfo) {
        Logger.d(TAG, "checkLoginNotice() called with: ctx = [" + ctx + "], userInfo = [" + userInfo + "]");
        //检查公告
        NoticeManager.getInstance().showLoginNotice(ctx, new DataCallback<Void>() {
            @Override
            public void onLoaded(Void data) {
                checkMsg(ctx, userInfo);
            }
        });
    }

    private void checkMsg(final Context ctx, final MyUserInfo userInfo) {
        Logger.d(TAG, "checkMsg() called with: ctx = [" + ctx + "], userInfo = [" + userInfo + "]");
        // Start and end reports bracket the message check, and the host callback follows the end
        // report.
        ReportManager.reportCheckMsgStart(ctx);
        //检查消息
        MessageManager.getInstance().checkMessages(ctx, new DataCallback<Void>() {
            @Override
            public void onLoaded(Void data) {
                ReportManager.reportCheckMsgEnd(ctx);
                callbackLoginSuccess(ctx, userInfo);
            }
        });
    }

    /**
     * userInfo must be non-null because toContent() is called on it. Its content travels in the
     * note slot with code 1 under func_login, the same function the cancel (2) and logout (4)
     * callbacks use.
     */
    private void callbackLoginSuccess(Context ctx, final MyUserInfo userInfo) {
        Logger.d(TAG, "callbackLoginSuccess() called with: ctx = [" + ctx + "], userInfo = [" + userInfo + "]");
        //上报事件：登录成功结束
        ReportManager.reportLoginSuccess(ctx);
        //隐藏loading
        LoadingManager.getInstance().hideLoadingActivity(ctx);
        //登录成功
        callbackToHost("func_login", false, 1, 0, userInfo.toContent(), null, null, null, null);
    }

    public void callbackLoginCancel() {
        // No context is passed in, so the report uses SdkHelper's context.
        Logger.d(TAG, "callbackLoginCancel() called");
        //上报：登录取消
        ReportManager.reportLoginCanceled(SdkHelper.getContext());
        //登录取消
        callbackToHost("func_login", false, 2, 0, null, null, null, null, null);
    }

    public void callbackLogout() {
        Logger.d(TAG, "callbackLogout() called");
        //退出登录
        callbackToHost("func_login", false, 4, 0, null, null, null, null, null);
    }

    /**
     * When not logged in, the host gets the logout result (func_login code 4) at once, with no
     * server call.
     */
    public void switchAccount(final Context ctx) {
        if (!DataManager.getInstance().isLoggedIn(ctx)) {
            //未登录，直接退出登录
            callbackLogout();
            return;
        }

        SdkHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An Activity context gets an in-place loading view; any other context needs a
                // separate loading activity. Both result paths below hide the matching kind.
                if (ctx instanceof Activity) {
                    LoadingManager.getInstance().showLoading((Activity) ctx);
                } else {
                    LoadingManager.getInstance().startLoadingActivity(ctx);
                }

                //切换账号前先校验一下用户
                AccountService.logout(ctx, new ApiCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // Only a successful server logout reports logout to the host.
                        if (ctx instanceof Activity) {
                            LoadingManager.getInstance().hide();
                        } else {
                            LoadingManager.getInstance().hideLoadingActivity(ctx);
                        }
                        callbackLogout();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the host is not notified; the user only sees the server
                        // message as a toast.
                        if (ctx instanceof Activity) {
                            LoadingManager.getInstance().hide();
                        } else {
                            LoadingManager.getInstance().hideLoadingActivity(ctx);
                        }
                        ToastUtil.show(ctx, msg);
                    }
                });

            }
        });
    }

    /**
     * Each argument is copied as given into a CollectInfo. The submission uses a null callback, so
     * its result is not observed. Unlike login and pay, no init or login guard is applied here.
     */
    public void collectData(Context ctx, int dataType, String serverID, String roleName, String roleLevel, String extra) {
        Logger.d(TAG, "collectData() called with: ctx = [" + ctx + "], dataType = [" + dataType + "], serverID = [" + serverID + "], roleName = [" + roleName + "], roleLevel = [" + roleLevel + "], extra = [" + extra + "]");
        //提交用户信息
        CollectInfo collectInfo = new CollectInfo();
        collectInfo.setType(dataType);
        collectInfo.setServerId(serverID);
        collectInfo.setRoleName(roleName);
        collectInfo.setRoleLevel(roleLevel);
        collectInfo.setExtend(extra);
        AccountService.submitRegisterInfo(ctx, collectInfo, null);
    }

    public void go2UserCenter(Context ctx) {
        Logger.d(TAG, "go2UserCenter() called with: ctx = [" + ctx + "]");
        // Init is checked before login, so the not-initialized toast wins whenever init has not
        // succeeded.
        if (!DataManager.getInstance().getGlobalData(ctx).isInitSuc()) {
            //未初始化，提示
            ToastUtil.show(ctx, ResUtil.getString(ctx, "my_error_not_init"));
            return;
        } else if (!DataManager.getInstance().isLoggedIn(ctx)) {
            //未登录，提示
            ToastUtil.show(ctx, ResUtil.getString(ctx, "my_error_not_login"));
            return;
        }
        //打开用户中心
        UserCenterActivity.start(ctx);
    }

    public void pay(final Context ctx, final String serverId, final String order, final int price, final String desc) {
        Logger.d(TAG, "pay() called with: ctx = [" + ctx + "], serverId = [" + serverId + "], order = [" + order + "], price = [" + price + "], desc = [" + desc + "]");
        //判断有没有初始化
        if (!DataManager.getInstance().getGlobalData(ctx).isInitSuc()) {
            //未初始化，提示
            ToastUtil.show(ctx, ResUtil.getString(ctx, "my_error_not_init"));
            return;
        } else if (!DataManager.getInstance().isLoggedIn(ctx)) {
            //未登录，提示
            ToastUtil.show(ctx, ResUtil.getString(ctx, "my_error_not_login"));
            return;
        }

        // The pay_no_callback preference is reset to false on each attempt that passes both
        // guards, before identity verification starts.
        PrefsStore.getInstance(ctx).putBoolean("pay_no_callback", false);

        //需要校验身份
        VerifyIdManager.ensureVerifiedFrom(ctx, 2, new DataCallback<Void>() {
            // The pay center opens only after verification calls back. It takes the arguments in a
            // different order from pay: price, serverId, desc, order.
            @Override
            public void onLoaded(Void data) {
                //打开支付界面
                PayCenterActivity.start(ctx, price, serverId, desc, order);
            }
        });
    }

    /**
     * func_pay codes: 1 for success here, 2 for cancel, 3 for fail.
     */
    public void callbackPaySuccess() {
        Logger.d(TAG, "callbackPaySuccess() called");
        //支付成功
        callbackToHost("func_pay", false, 1, 0, null, null, null, null, null);
    }

    public void callbackPayCancel() {
        Logger.d(TAG, "callbackPayCancel() called");
        //支付取消
        callbackToHost("func_pay", false, 2, 0, null, null, null, null, null);
    }

    void callbackPayFail() {
        Logger.d(TAG, "callbackPayFail() called");
        //支付失败
        callbackToHost("func_pay", false, 3, 0, null, null, null, null, null);
    }

    /**
     * Before init succeeds, the host is told to exit by itself without showing anything. After
     * init, only ads flag 1 shows ExitActivity; any other value takes the callbackExitByCP path.
     */
    public void exit(Context ctx) {
        Logger.d(TAG, "exit() called with: ctx = [" + ctx + "]");
        if (!DataManager.getInstance().getGlobalData(ctx).isInitSuc()) {
            //未初始化，直接告诉 CP
            callbackExitByCP();
            return;
        }

        //判断是否显示退出界面
        if (DataManager.getInstance().getInitData(ctx).getAdsFlag() == 1) {
            //显示退出界面
            ExitActivity.start(ctx);
        } else {
            //直接退出
            callbackExitByCP();
        }
    }

    /**
     * func_exit code 0 here; callbackExitBySDK sends code 1 for the same function.
     */
    private void callbackExitByCP() {
        Logger.d(TAG, "callbackExitByCP() called");
        //通知宿主由 CP 执行退出
        callbackToHost("func_exit", false, 0, 0, null, null, null, null, null);
    }

    public void callbackExitBySDK() {
        Logger.d(TAG, "callbackExitBySDK() called");
        //通知宿主由 SDK 执行退出
        callbackToHost("func_exit", false, 1, 0, null, null, null, null, null);
    }

    public void destroy(Context ctx) {
        Logger.d(TAG, "destroy() called with: ctx = [" + ctx + "]");
        // Logout is sent with a null callback, so its outcome never reaches the host.
        AccountService.logout(ctx, null);
    }

    public void reportErrorLogs(Context ctx, String logs) {
        // Reported with type 0 and no extra data.
        Logger.d(TAG, "reportErrorLogs() called with: ctx = [" + ctx + "], logs = [" + logs + "]");
        //上报错误日志
        ReportManager.reportError(ctx, 0, logs, null);
    }

    public void initFloat(final Context ctx) {
        Logger.d(TAG, "initFloat() called with: ctx = [" + ctx + "]");
        // Float resources are loaded first. The host then gets func_init_float with the loaded
        // item in the data slot.
        FloatResManager.loadFloatRes(ctx, new DataCallback<FloatResItem>() {
            @Override
            public void onLoaded(FloatResItem data) {
                //回调
                callbackInitFloat(data);
            }
        });
    }

    public void loadFloatItem(Context ctx, final DataCallback<FloatResItem> callback) {
        FloatResManager.loadFloatRes(ctx, new DataCallback<FloatResItem>() {
            @Override
            public void onLoaded(FloatResItem data) {
                // A null callback is tolerated; the resources still load.
                if (callback != null) {
                    callback.onLoaded(data);
                }
            }
        });
    }

    private void callbackInitFloat(FloatResItem item) {
        callbackToHost("func_init_float", false, 0, 0, null, null, null, item, null);
    }

    public void onFloatClick(Context ctx) {
        Logger.d(TAG, "onFloatClick() called with: ctx = [" + ctx + "]");
        // On every click, device info is reported and the remove mark is set before the window
        // status is built and sent as func_update_main_float.
        ReportManager.reportDeviceInfo(ctx);
        DataManager.getInstance().getGlobalData(ctx).setRemoveFloatMark(true);
        FloatWindowStatus status = FloatResManager.buildWindowStatus(ctx);
        callbackToHost("func_update_main_float", false, 0, 0, null, null, null, status, null);
    }

    public void updateFloatItem(final Context ctx, final int itemId) {
        Logger.d(TAG, "updateFloatItem() called with: ctx = [" + ctx + "], itemId = [" + itemId + "]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The status returned for itemId is passed straight to the host as
                // func_update_float_item.
                FloatWindowStatus status = FloatResManager.updateItemMark(ctx, itemId);
                callbackToHost("func_update_float_item", false, 0, 0, null, null, null, status, null);
            }
        }).run();
    }

    public void clearFloat() {
        FloatResManager.reset();
    }

    public void onFloatItemClick(Context ctx, int itemId) {
        Logger.d(TAG, "onFloatItemClick() called with: ctx = [" + ctx + "], itemId = [" + itemId + "]");
        // A null context ignores the click. Ids 0, 1 and 2 open the user center on the tab of the
        // same number, 3 opens the voucher query and 5 opens help. Id 4 and any other id do
        // nothing and report nothing.
        if (ctx != null) {
            switch (itemId) {
                // Each case reports its click event before starting the screen. The report method
                // numbers do not match the ids; for example, id 0 reports event six.
                case 0:
                    //上报事件：账号中心打开
                    ReportManager.reportEventSix(ctx, true);
                    //账号中心
                    UserCenterActivity.startFromFloat(ctx, 0);
                    break;
                case 1:
                    //上报事件：悬浮球-礼包码点击
                    ReportManager.reportEventOne(ctx, true);
                    //礼包码
                    UserCenterActivity.startFromFloat(ctx, 1);
                    break;
                case 2:
                    //上报事件：悬浮球-消息中心点击
                    ReportManager.reportEventTwo(ctx, true);
                    //消息中心
                    UserCenterActivity.startFromFloat(ctx, 2);
                    break;
                case 3:
                    //上报事件：悬浮球-充值纪录点击
                    ReportManager.reportEventThree(ctx, true);
                    //充值纪录
                    QueryVoucherActivity.start(ctx);
                    break;
                case 5:
                    ReportManager.reportEventFive(ctx, true);
                    //帮助
                    HelpActivity.start(ctx);
                    break;
                default:
                    break;
            }
        }
    }

    public void isFloatCanShow(Context ctx) {
        Logger.d(TAG, "isFloatCanShow() called with: ctx = [" + ctx + "]");
        // Both init success and login are required. When either is missing, the host still gets
        // func_is_float_can_show, but with null data in place of a window status.
        boolean canShow = DataManager.getInstance().getGlobalData(ctx).isInitSuc() &&
                DataManager.getInstance().isLoggedIn(ctx);
        callbackToHost("func_is_float_can_show", false, 0, 0, null, null, null, canShow ? FloatResManager.buildWindowStatus(ctx) : null, null);
    }

    private void initData(Context ctx, String appId, String signKey, String packetId, boolean debug, int screenOrientation) {
        Logger.d(TAG, "initData() called with: ctx = [" + ctx + "], appId = [" + appId + "], signKey = [***], packetId = [" + packetId + "], debug = [" + debug + "], screenOrientation = [" + screenOrientation + "]");
        // The switch-account flag is cleared on every init, so the first doLogin after init uses
        // saved credentials. The cache is saved only after all fields are set.
        GlobalData data = DataManager.getInstance().getGlobalData(ctx);
        data.setAppId(appId);
        data.setSignKey(signKey);
        data.setPacketId(packetId);
        data.setDebug(debug);
        data.setScreenOrientation(screenOrientation);
        data.setSwitchAccount(false);
        //保存缓存
        DataManager.getInstance().saveCache(ctx);
    }

    public void forceExit(Context ctx) {
        Logger.d(TAG, "forceExit() called with: ctx = [" + ctx + "]");
        // Used by both the init-failure and switch-account-failure dialogs. It only notifies the
        // host.
        callbackToHost("func_force_exit", false, 0, 0, null, null, null, null, null);
    }

    public void setHostCallback(ParamsCallback callback) {
        // Must be set before init, since func_init and every other event are dropped while this is
        // null. A later call replaces the receiver.
        hostCallback = callback;
    }

    /**
     * The slots are passed through in this order: func name, internal flag, code, value, note,
     * code2, value2, data, param. Nothing is buffered, so an event sent with no host callback is
     * lost after the log line.
     */
    private <T, V> void callbackToHost(String func, boolean internal, int code, int value, String note, String code2, String value2, T data, V param) {
        if (hostCallback == null) {
            Logger.e(TAG, "callbackToHost: mHostCallback is null");
        } else {
            hostCallback.onResult(func, internal, code, value, note, code2, value2, data, param);
        }
    }

    /**
     * Handles host replies. A null or empty func and any unknown name are ignored.
     * func_switch_account_result acts only when internal is true, showing a dialog whose single
     * button exits through forceExit.
     */
    @Override
    public void onResult(String func, int param, boolean internal, String data) {
        if (!StringUtils.isEmpty(func)) {
            if ("func_check_plugin_version".equals(func)) {
                if (pluginVersionCallback != null) {
                    pluginVersionCallback.onLoaded(internal);
                }
            } else if ("func_switch_account_result".equals(func) && internal) {
                // SdkHelper's context is used because this reply carries none.
                String content = ResUtil.getString(SdkHelper.getContext(), "my_switch_account_fail");
                String rightBtn = ResUtil.getString(SdkHelper.getContext(), "my_exit_game");
                DialogManager.getInstance().show(SdkHelper.getContext(), null, content,
                        null, null, rightBtn, new DialogManager.DialogAction() {
                            @Override
                            public void onButtonClick(Activity act) {
                                act.finish();
                                forceExit(SdkHelper.getContext());
                            }
                        });
            }
        }
    }

}
