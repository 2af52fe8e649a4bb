/*
 * Decides whether to open an announcement page at SDK init or at login, based on the notice flag
 * and URL in the init data and on a per-day show count kept in preferences. The showInitNotice and
 * showLoginNotice methods filter by flag, showNotice checks shouldShowNotice and then opens
 * NoticeActivity and bumps the count through recordShowCount. The caller's callback is either
 * posted to the UI thread at once or stored in a shared static field until onFinish is called when
 * the page closes.
 */
package com.rensavex.core.account;

import android.content.Context;

import com.rensavex.common.util.StringUtils;
import com.rensavex.core.activity.NoticeActivity;
import com.rensavex.core.bean.InitData;
import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.helper.SdkHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoticeManager {

    private static final int TYPE_INIT = 0;
    private static final int TYPE_LOGIN = 1;

    /**
     * Lazily created on the first getInstance call.
     */
    private static NoticeManager instance;
    /**
     * Set just before the notice page opens, so that onFinish can later deliver the result to the
     * caller that triggered it.
     */
    private static DataCallback<Void> pendingCallback;

    private NoticeManager() {
    }

    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    /**
     * 自动弹出初始化时的公告
     */
    public void showInitNotice(final Context ctx, final DataCallback<Void> callback) {
        // 公告标记 0不弹出 1初始化弹出 2登录弹出 3初始化总是弹出 4登录总是弹出
        int noticeType = DataManager.getInstance().getInitData(ctx).getNoticeFlag();
        // Only flags 1 (daily-limited) and 3 (always) belong to the init moment; any other flag
        // completes immediately.
        if (noticeType == 1
                || noticeType == 3) {
            // 尝试展示公告（是否可展示会在方法内判断）
            showNotice(ctx, TYPE_INIT, callback);
        } else {
            // The callback is posted to the UI thread on every path, so callers get the same
            // threading whether or not a notice appears.
            SdkHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(null);
                }
            });
        }
    }

    /**
     * 自动弹出登录时的公告
     * @param callback
     */
    public void showLoginNotice(final Context ctx, final DataCallback<Void> callback) {
        // 公告标记 0不弹出 1初始化弹出 2登录弹出 3初始化总是弹出 4登录总是弹出
        int noticeType = DataManager.getInstance().getInitData(ctx).getNoticeFlag();
        // Only flags 2 (daily-limited) and 4 (always) belong to the login moment.
        if (noticeType == 2
                || noticeType == 4) {
            // 尝试展示公告（是否可展示会在方法内判断）
            showNotice(ctx, TYPE_LOGIN, callback);
        } else {
            SdkHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(null);
                }
            });
        }
    }

    /**
     * 尝试展示公告
     * @param ctx 上下文
     * @param type 公告类型 0初始化 1登录
     */
    private void showNotice(final Context ctx, final int type,
                            final DataCallback<Void> callback) {
        if (shouldShowNotice(ctx, type)) {
            // Stored before the page is launched, so a page that closes quickly still finds the
            // callback.
            pendingCallback = callback;

            // 打开公告页面
            InitData initData = DataManager.getInstance().getInitData(ctx);
            int noticeType = initData.getNoticeFlag();
            boolean isOpenPage;
            // Daily-limited flags 1 and 2 start the page with mode 0, while the always-show flags
            // 3 and 4 start it with mode 1.
            if (noticeType == 1
                    || noticeType == 2) {
                isOpenPage = true;
            } else {
                isOpenPage = false;
            }
            String pageRes = DataManager.getInstance().getInitData(ctx).getNoticeUrl();
            NoticeActivity.start(ctx, isOpenPage ? 0
                    : 1, pageRes);

            // 已展示公告
            recordShowCount(ctx, type);
        } else {
            SdkHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(null);
                }
            });
        }
    }

    /**
     * 是否应该展示公告
     * @param ctx
     * @param type
     * @return
     */
    private boolean shouldShowNotice(final Context ctx, final int type) {
        boolean shown = false;
        // 公告图片地址 或 跳转页面地址
        InitData initData = DataManager.getInstance().getInitData(ctx);
        int noticeType = initData.getNoticeFlag();
        String pageRes = initData.getNoticeUrl();
        // 1,公告设置相关
        if (noticeType == 0
                || StringUtils.isEmpty(pageRes)) {
            // With flag 0 or no URL there is nothing to show, whatever the count says.
            return false;
        } else {
            // 总是弹出
            if ((noticeType == 3
                    || noticeType == 4)
                    && !StringUtils.isEmpty(pageRes)) {
                // Always-show flags skip the daily limit entirely, although recordShowCount still
                // increments their stored count.
                return true;
            }
        }

        // 2,每日次数控制
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String date = sdf.format(new Date(System.currentTimeMillis()));
            String key;
            if (type == TYPE_LOGIN) {
                key = "notice_login_count";
            } else {
                key = "notice_init_count";
            }
            // The stored record has the form yyyyMMdd-count, and keys are kept separately for init
            // and login.
            String record = PrefsStore.getInstance(ctx).getString(key, new String[]{""});

            // A missing record, or one from another day, means today's count is effectively zero,
            // so the count resets daily.
            if (StringUtils.isEmpty(record)
                    || !record.startsWith(date)) {
                // 第一次展示
                shown = true;
            } else {
                // 已展示过
                String[] value = record.split("-");
                int count = Integer.parseInt(value[1]); // yyyyMMdd-次数
                // For example, with a stored count of 2 and a showNoticeCount limit of 3, 2 < 3
                // allows a third showing, but a count of 3 would stop it.
                shown = count < DataManager.getInstance().getInitData(ctx).getShowNoticeCount();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // If the stored count cannot be parsed, the notice is shown anyway rather than
            // blocked.
            shown = true;
        }

        return shown;
    }

    /**
     * 记录公告展示次数
     * @param ctx
     * @param type
     */
    private void recordShowCount(final Context ctx, final int type) {
        try {
            String key;
            if (type == TYPE_LOGIN) {
                key = "notice_login_count";
            } else {
                key = "notice_init_count";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String date = sdf.format(new Date(System.currentTimeMillis()));
            String record = PrefsStore.getInstance(ctx).getString(key, new String[]{""});

            // Starts a fresh record of the form yyyyMMdd-1 on a new day or when no record exists.
            if (StringUtils.isEmpty(record) || !record.startsWith(date)) {
                // 第一次展示
                record = date + "-" + 1;
            } else {
                // 已展示过
                String[] value = record.split("-");
                int count = Integer.parseInt(value[1]); // yyyyMMdd-次数
                // For example, a stored count of 2 is rewritten as the same date followed by -3.
                record = date + "-" + (count + 1);
            }
            PrefsStore.getInstance(ctx).putEncryptedString(key, record);
        } catch (NumberFormatException e) {
            // When the count cannot be parsed, the old record is left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 关闭显示页面
     */
    public void onFinish() {
        // Does nothing unless showNotice has stored a callback, because only an opened page has a
        // pending result to deliver.
        if (pendingCallback != null) {
            SdkHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pendingCallback.onLoaded(null);
                }
            });
        }
    }
}
