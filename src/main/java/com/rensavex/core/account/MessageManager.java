/*
 * Looks up unread message counts and runs the flow that shows a pending message page and later
 * resumes the caller. checkMessages shows a loading screen and queries the message list. It then
 * either resumes the caller at once, or stores the callback and message and opens the notice page
 * with the message URL. When that page closes, finishMessage must be called: it can report the
 * stored message as read, then resumes the stored callback. The stored callback is static, while
 * the current message lives on the singleton instance.
 */
package com.rensavex.core.account;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.activity.NoticeActivity;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.api.ApiRequests;
import com.rensavex.core.bean.MessageInfo;
import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.error.ErrorMessages;
import com.rensavex.core.helper.LoadingManager;
import com.rensavex.core.helper.SdkHelper;

public class MessageManager {

    private static final String TAG = Logger.makeTag("MessageManager");

    private static MessageManager instance;
    /**
     * Callback held while the notice page is open; finishMessage fires it.
     */
    private static DataCallback<Void> pendingCallback;

    /**
     * Message from the last checkMessages call that opened a page; reportRead uses its id and
     * type.
     */
    private MessageInfo currentMessage;

    private MessageManager() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * 查询未读消息数量
     * @param ctx
     * @param callback
     */
    public static void fetchUnreadCount(final Context ctx, final ApiCallback<Integer> callback) {
        // Same wrapper pattern as the other managers: success passes the count through, and error
        // falls back to a localized message for the code when msg is empty.
        ApiRequests.queryUnreadCount(ctx, new ApiCallback<Integer>() {
            @Override
            public void onSuccess(final Integer data) {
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
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage
                                    (ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 查询消息列表，且有消息时自动打开消息页面，处理完成后回调
     * @param ctx
     * @param callback
     */
    public void checkMessages(final Context ctx, final DataCallback<Void> callback) {
        // The whole flow is posted to the UI thread because it begins by starting the loading
        // activity.
        SdkHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 显示加载动画
                LoadingManager.getInstance().startLoadingActivity(ctx);

                ApiRequests.queryMessageList(ctx, new ApiCallback<MessageInfo>() {
                    @Override
                    public void onSuccess(MessageInfo data) {
                        // 关闭加载动画
                        LoadingManager.getInstance().hideLoadingActivity(ctx);

                        // No message, or one without a URL, means there is nothing to show, so the
                        // caller resumes right away.
                        if (data == null || StringUtils.isEmpty(data.getUrl())) {
                            notifyCallback(callback);
                        } else {
                            // Both values are stored before the page opens so that finishMessage
                            // can find them when the page closes.
                            pendingCallback = callback;
                            currentMessage = data;
                            openNoticePage(ctx, data.getUrl());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // 关闭加载动画
                        LoadingManager.getInstance().hideLoadingActivity(ctx);
                        // A failed query is treated like an empty result: the caller resumes
                        // without any page.
                        notifyCallback(callback);
                    }
                });
            }
        });
    }

    private void openNoticePage(final Context ctx, final String url) {
        SdkHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoticeActivity.start(ctx, 2, url);
            }
        });
    }

    private void reportRead(Context ctx) {
        if (currentMessage != null) {
            // A null callback is passed, so the outcome of the read report is not observed here.
            ApiRequests.markMessageRead(ctx, currentMessage.getMsgId(), currentMessage.getType(),
                    null);
        }
    }

    private void notifyCallback(final DataCallback<Void> callback) {
        if (callback != null) {
            SdkHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The callback is typed Void, so onLoaded only signals completion and carries
                    // null.
                    callback.onLoaded(null);
                }
            });
        }
    }

    /**
     * 关闭消息页面回调
     * @param ctx 上下文
     * @param markRead 是否上报消息已读
     */
    public void finishMessage(Context ctx, boolean markRead) {
        // The read report is sent before the caller resumes; reportRead does nothing if no message
        // was stored.
        if (markRead) {
            reportRead(ctx);
        }
        notifyCallback(pendingCallback);
    }
}
