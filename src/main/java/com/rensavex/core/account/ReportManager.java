/*
 * Sends telemetry to the server through ApiRequests: device info, numbered log events, error logs,
 * crash files read from disk, and a session statistic of init, login, verify and message-check
 * events. One lazily created instance holds a single Statistic and a loggedIn flag that the static
 * report methods share. reportInitStart clears loggedIn and appends to the event list without
 * sending, and reportInitEnd appends and sends everything gathered so far. The login, verify and
 * check-msg methods replace the list with their one event before sending. They stop reporting once
 * a successful login sets loggedIn. Except for reportInitStart, statistic events are sent only
 * when the report flag is 2.
 */
package com.rensavex.core.account;

import android.content.Context;

import com.rensavex.common.util.AppUtils;
import com.rensavex.common.util.DeviceInfo;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.common.util.TaskExecutor;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.api.ApiRequests;
import com.rensavex.core.bean.Statistic;
import com.rensavex.core.bean.StatisticEvent;
import com.rensavex.core.data.DataConstants;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.data.GlobalData;
import com.rensavex.core.error.ErrorMessages;
import com.rensavex.core.helper.SdkHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportManager {

    private static final String TAG = Logger.makeTag("ReportManager");
    /**
     * Created on the first getInstance call and reused for the rest of the process, so the
     * statistic and loggedIn state persist between report calls.
     */
    private static ReportManager instance;

    /**
     * Session record built once by getOrCreateStatistic; init methods append to its event list,
     * while login and other events overwrite the list before each send.
     */
    private Statistic statistic;
    /**
     * Set true only by a login_success end with result 1 and cleared by reportInitStart; while
     * true, login, verify and check-msg events are not reported.
     */
    private boolean loggedIn;

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * The null callback means the outcome of the device report is ignored.
     */
    public static void reportDeviceInfo(Context ctx) {
        ApiRequests.reportDeviceInfo(ctx, null);
    }

    /**
     * The numbered wrappers below pass types 1 to 6 here, always with a null callback, so none of
     * them observe the result.
     */
    private static void reportEvent(Context ctx, boolean fromFloat, int type, ApiCallback<Void> callback) {
        // 从SDK浮标调用时上报类型为1, 否则为2
        int flag = 2;
        if (fromFloat) {
            flag = 1;
        }
        ApiRequests.reportLogEvent(ctx, flag, type, callback);
    }

    public static void reportEventSix(Context ctx, boolean fromFloat) {
        reportEvent(ctx, fromFloat, 6, null);
    }

    public static void reportEventOne(Context ctx, boolean fromFloat) {
        reportEvent(ctx, fromFloat, 1, null);
    }

    public static void reportEventTwo(Context ctx, boolean fromFloat) {
        reportEvent(ctx, fromFloat, 2, null);
    }

    public static void reportEventThree(Context ctx, boolean fromFloat) {
        reportEvent(ctx, fromFloat, 3, null);
    }

    public static void reportEventFour(Context ctx, boolean fromFloat) {
        reportEvent(ctx, fromFloat, 4, null);
    }

    public static void reportEventFive(Context ctx, boolean fromFloat) {
        reportEvent(ctx, fromFloat, 5, null);
    }

    /**
     * Forwards to reportErrorLog and re-posts each outcome onto the UI thread; with a null
     * callback both outcomes are dropped. On error an empty message is swapped for ErrorMessages
     * text for that code, so onError(code, "") reaches the caller with the looked-up message.
     */
    public static void reportError(final Context ctx, int logType, String errorLog, final ApiCallback<Void> callback) {
        ApiRequests.reportErrorLog(ctx, logType, errorLog, new ApiCallback<Void>() {

            @Override
            public void onSuccess(final Void data) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, final String message) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code, StringUtils.isEmpty(message) ?
                                    ErrorMessages.getErrorMessage(ctx, code) : message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns at once; the crash-file scan and upload run on a new TaskExecutor rather than the
     * calling thread.
     */
    public static void uploadErrorLogs(final Context ctx) {
        new TaskExecutor(2, 1).execute(new Runnable() {
            @Override
            public void run() {
                sendErrorFiles(ctx);
            }
        });
    }

    // 发送崩溃日志
    private static void sendErrorFiles(Context ctx) {
        GlobalData gd = DataManager.getInstance().getGlobalData(ctx);
        // Crash files are kept per host app: CRASH_DIR followed by the host package name and a
        // trailing slash.
        String hostCrashDir = DataConstants.Paths.CRASH_DIR + gd.getVersionInfo().getHostPackageName() + "/";
        List<File> files = new ArrayList<>();
        files = AppUtils.listFiles(hostCrashDir, files);
        for (File file : files) {
            // Only files whose names start with "Error-" are uploaded; any other file in the
            // directory is deleted without being sent.
            if (file.getName().startsWith("Error-")) {
                StringBuffer content = AppUtils.readFile(file, "UTF-8");
                // Sent with logType 0 and no callback, so the delete below runs right after the
                // request is issued and does not depend on its result.
                reportError(ctx, 0, content.toString(), null);
                String configPacketId = "10000";
                // When the packet id equals "10000" the crash file is kept, so it is sent again on
                // every later upload.
                if (!configPacketId.equals(gd.getPacketId())) {
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }

    /**
     * Builds the one Statistic on first use with the device model, Android id, SDK int and release
     * name. Its key is the creation time in milliseconds as a decimal string and stays fixed for
     * the instance's life.
     */
    private Statistic getOrCreateStatistic(Context context) {
        if (statistic == null) {
            statistic = new Statistic();
            statistic.setKey(String.valueOf(System.currentTimeMillis()));
            statistic.setDevice(DeviceInfo.getModel());
            statistic.setDeviceCode(DeviceInfo.getAndroidId(context));
            statistic.setOsVersionCode(DeviceInfo.getSdkInt());
            statistic.setOsVersionName(DeviceInfo.getReleaseVersion());
            statistic.setEventList(new ArrayList<StatisticEvent>());
        }
        return statistic;
    }

    /**
     * Clears loggedIn so later login events are reported again, then appends init_start with
     * result 1 without checking the report flag and without sending.
     */
    static void reportInitStart(Context context) {
        Logger.debug(TAG, "reportInitStart() called with: context = [" + context + "]");
        ReportManager.getInstance().setLoggedIn(false);
        StatisticEvent event = new StatisticEvent();
        event.setEvent("init_start");
        event.setTime(System.currentTimeMillis());
        event.setResult(1);
        Statistic statistic = ReportManager.getInstance().getOrCreateStatistic(context);
        statistic.getEventList().add(event);
        Logger.debug(TAG, "reportInitStart: %s", statistic.toJson());
    }

    static void reportInitEnd(Context context, int result) {
        Logger.debug(TAG, "reportInitEnd() called with: context = [" + context + "], result = [" + result + "]");
        // When enabled, the sent list holds every event appended since the last overwrite, for
        // example init_start followed by init_end.
        if (ReportManager.isReportEnabled(context)) {
            StatisticEvent event = new StatisticEvent();
            event.setEvent("init_end");
            event.setTime(System.currentTimeMillis());
            event.setResult(result);
            Statistic statistic = ReportManager.getInstance().getOrCreateStatistic(context);
            statistic.getEventList().add(event);

            Logger.debug(TAG, "reportInitEnd: %s", statistic.toJson());
            ApiRequests.reportStatisticError(context, statistic, null);
        }
    }

    static void reportLoginStart(Context context) {
        Logger.debug(TAG, "reportLoginStart() called with: context = [" + context + "]");
        // Skipped when reporting is off or a successful login has already been recorded since the
        // last init start.
        if (ReportManager.isReportEnabled(context) && !ReportManager.getInstance().loggedIn) {
            StatisticEvent event = new StatisticEvent();
            event.setEvent("login_start");
            event.setTime(System.currentTimeMillis());
            event.setResult(1);
            Statistic statistic = ReportManager.getInstance().getOrCreateStatistic(context);
            // The list is replaced, so only login_start is sent and earlier init events are
            // dropped from the shared statistic.
            statistic.setEventList(new ArrayList<StatisticEvent>());
            statistic.getEventList().add(event);

            Logger.debug(TAG, "reportLoginStart: %s", statistic.toJson());
            ApiRequests.reportStatisticError(context, statistic, null);
        }
    }

    /**
     * Shared end-of-login report; the callers pass login_success with 1, login_fail with 0 and
     * login_cancel with 2.
     */
    private static void reportLoginEnd(Context context, String eventName, int result) {
        Logger.debug(TAG, "reportLoginEnd() called with: context = [" + context + "], result = [" + result + "]");
        if (ReportManager.isReportEnabled(context) && !ReportManager.getInstance().loggedIn) {
            StatisticEvent event = new StatisticEvent();
            event.setEvent(eventName);
            event.setTime(System.currentTimeMillis());
            event.setResult(result);
            // Setting loggedIn here does not stop this send, because the check already passed; it
            // suppresses later login and other events until reportInitStart.
            if (eventName.equals("login_success") && result == 1) {
                ReportManager.getInstance().setLoggedIn(true);
            }
            Statistic statistic = ReportManager.getInstance().getOrCreateStatistic(context);
            statistic.setEventList(new ArrayList<StatisticEvent>());
            statistic.getEventList().add(event);

            Logger.debug(TAG, "reportLoginEnd: %s", statistic.toJson());
            ApiRequests.reportStatisticError(context, statistic, null);
        }
    }

    static void reportLoginSuccess(Context context) {
        Logger.debug(TAG, "reportLoginSuccess() called with: context = [" + context + "]");
        reportLoginEnd(context, "login_success", 1);
    }

    public static void reportLoginFailed(Context context) {
        Logger.debug(TAG, "reportLoginFailed() called with: context = [" + context + "]");
        reportLoginEnd(context, "login_fail", 0);
    }

    static void reportLoginCanceled(Context context) {
        Logger.debug(TAG, "reportLoginCanceled() called with: context = [" + context + "]");
        reportLoginEnd(context, "login_cancel", 2);
    }

    static void reportVerifyStart(Context context) {
        reportOthers(context, "verify_start", 1);
    }

    static void reportVerifyEnd(Context context) {
        reportOthers(context, "verify_end", 1);
    }

    static void reportCheckMsgStart(Context context) {
        reportOthers(context, "check_msg_start", 1);
    }

    static void reportCheckMsgEnd(Context context) {
        reportOthers(context, "check_msg_end", 1);
    }

    /**
     * Same overwrite-and-send pattern as the login reports, used by the verify and check-msg
     * events, which all pass result 1.
     */
    private static void reportOthers(Context context, String eventName, int result) {
        if (ReportManager.isReportEnabled(context) && !ReportManager.getInstance().loggedIn) {
            StatisticEvent event = new StatisticEvent();
            event.setEvent(eventName);
            event.setTime(System.currentTimeMillis());
            event.setResult(result);
            Statistic statistic = ReportManager.getInstance().getOrCreateStatistic(context);
            statistic.setEventList(new ArrayList<StatisticEvent>());
            statistic.getEventList().add(event);

            Logger.debug(TAG, "reportOthers: %s", statistic.toJson());
            ApiRequests.reportStatisticError(context, statistic, null);
        }
    }

    private void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Reads the report flag from init data; only a value of exactly 2 enables statistic sending.
     */
    private static boolean isReportEnabled(Context context) {
        GlobalData globalData = DataManager.getInstance().getGlobalData(context);
        return globalData.getInitData().getReportFlag() == 2;
    }
}
