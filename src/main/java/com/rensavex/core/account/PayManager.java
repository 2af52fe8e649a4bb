/*
 * Wraps the payment-related server requests and the payment launchers used by the SDK, and reports
 * the outcome of each payment. Each request method forwards to ApiRequests and posts the result
 * back through SdkHelper.runOnUiThread. When the server message is empty, the error text is
 * replaced by one looked up from the error code. startPay and payWithPassword first create an
 * order with createPayOrder, then use its order number for a second request. The launchers hand
 * off to WebPayActivity, the Alipay PayTask on a worker thread, an ACTION_VIEW Intent, or
 * UPPayAssistEx, and the results reach onPaySuccess, onPayCancel or onPayFail.
 */
package com.rensavex.core.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.rensavex.common.util.ToastUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.activity.PayFinishActivity;
import com.rensavex.core.activity.WebPayActivity;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.api.ApiRequests;
import com.rensavex.core.bean.EcoinBalanceData;
import com.rensavex.core.bean.PayData;
import com.rensavex.core.bean.PayInfo;
import com.rensavex.core.bean.PayListData;
import com.rensavex.core.bean.PayRecordData;
import com.rensavex.core.bean.PayVoucherListData;
import com.rensavex.core.bean.VoucherBalanceData;
import com.rensavex.core.bean.VoucherListData;
import com.rensavex.core.error.ErrorMessages;
import com.rensavex.core.helper.PrefsStore;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.core.view.MyDialog;
import com.unionpay.UPPayAssistEx;

import java.util.List;
import java.util.Map;

/**
 * pay
 */
public class PayManager {

    private static final String TAG = Logger.makeTag("PayManager");

    /**
     * 查询支付信息请求
     */
    public static void queryPayList(final Context ctx, final ApiCallback<PayListData> callback) {
        // A null callback is allowed here: both branches test it, so the request is still sent and
        // the result is simply dropped.
        ApiRequests.queryPayList(ctx, new ApiCallback<PayListData>() {
            @Override
            public void onSuccess(final PayListData data) {
                if (callback != null) {
                    // The result is posted through SdkHelper.runOnUiThread, so callers can update
                    // views directly in onSuccess and onError.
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
                            // An empty or missing server message is replaced by
                            // ErrorMessages.getErrorMessage for the code, so the caller gets
                            // code-based text instead of a blank string.
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 余额查询
     */
    public static void queryBalance(final Context ctx, final ApiCallback<EcoinBalanceData> callback) {
        // Uses the same pattern as queryPayList: null-tolerant callback, UI-thread delivery and
        // code-based fallback text for empty error messages.
        ApiRequests.queryBalance(ctx, new ApiCallback<EcoinBalanceData>() {
            @Override
            public void onSuccess(final EcoinBalanceData result) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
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
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 查询代金券信息请求
     */
    public static void queryCoupons(final Context ctx, final ApiCallback<VoucherBalanceData> callback) {
        // Same null-tolerant, UI-thread wrapper around the voucher balance request.
        ApiRequests.queryCoupons(ctx, new ApiCallback<VoucherBalanceData>() {
            @Override
            public void onSuccess(final VoucherBalanceData result) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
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
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 查询充值记录请求
     */
    public static void queryPayRecords(final Context ctx, final ApiCallback<PayRecordData> callback) {
        // Same wrapper around the recharge record request.
        ApiRequests.queryPayRecords(ctx, new ApiCallback<PayRecordData>() {
            @Override
            public void onSuccess(final PayRecordData result) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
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
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 查询代金券列表请求
     */
    public static void queryVoucherList(final Context ctx, final ApiCallback<VoucherListData> callback) {
        // Same wrapper around the voucher list request.
        ApiRequests.queryVoucherList(ctx, new ApiCallback<VoucherListData>() {
            @Override
            public void onSuccess(final VoucherListData result) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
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
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 根据价格查询可用代金券请求
     */
    public static void queryVouchersForPrice(final Context ctx, int price, final ApiCallback<PayVoucherListData> callback) {
        // price is passed to ApiRequests unchanged, and the server returns the vouchers usable for
        // that amount.
        ApiRequests.queryVouchersForPrice(ctx, price, new ApiCallback<PayVoucherListData>() {
            @Override
            public void onSuccess(final PayVoucherListData result) {
                // The success path calls the callback without a null test, so callers of this
                // method must pass a non-null callback.
                SdkHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates the server-side order for payInfo. The returned PayData carries the order number and
     * the url, param, onResult and method fields that launchWebPay later passes to WebPayActivity.
     */
    public static void createPayOrder(final Context ctx, PayInfo payInfo, final ApiCallback<PayData> callback) {
        Logger.d(TAG, "pay: %s", payInfo);

        ApiRequests.createPayOrder(ctx, payInfo, new ApiCallback<PayData>() {
            @Override
            public void onSuccess(final PayData result) {
                // As in queryVouchersForPrice, success is delivered without a null test, so a
                // non-null callback is a precondition.
                SdkHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Two-step chain: create the order, then query the order's voucher data with the new order
     * number and payInfo's voucher id. A failure in either step reaches the same callback with the
     * same fallback message.
     */
    public static void startPay(final Context ctx, final PayInfo payInfo, final ApiCallback<VoucherBalanceData> callback) {
        createPayOrder(ctx, payInfo, new ApiCallback<PayData>() {
            @Override
            public void onSuccess(PayData result) {
                // This runs inside createPayOrder's UI-thread post. queryOrderVoucher then posts
                // its own result again, so the final callback also runs on the UI thread.
                queryOrderVoucher(ctx, result.getOrderNum(), payInfo.getVoucherId(), callback);
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 根据订单号和代金券ID查询
     */
    private static void queryOrderVoucher(final Context ctx, String orderNum, String voucherId, final ApiCallback<VoucherBalanceData> callback) {
        // Called only from startPay. It matches an order number with a voucher id and returns the
        // voucher balance data for that pair.
        ApiRequests.queryOrderVoucher(ctx, orderNum, voucherId, new ApiCallback<VoucherBalanceData>() {
            @Override
            public void onSuccess(final VoucherBalanceData data) {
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
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 支付：支付模式为2时
     */
    public static void startPayMode2(Context ctx, PayInfo payInfo, PayData payData) {
        // Mode 2 differs from startPayMode0 and startPayMode1 only in the integer forwarded to
        // launchWebPay.
        launchWebPay(ctx, 2, payInfo, payData);
    }

    /**
     * 支付：支付模式为1时
     */
    public static void startPayMode1(Context ctx, PayInfo payInfo, PayData payData) {
        launchWebPay(ctx, 1, payInfo, payData);
    }

    /**
     * 支付：支付模式为0时
     */
    public static void startPayMode0(Context ctx, PayInfo payInfo, PayData payData) {
        launchWebPay(ctx, 0, payInfo, payData);
    }

    /**
     * 启动网页支付
     */
    public static void launchWebPay(Context ctx, int mode, PayInfo payInfo, PayData payData) {
        // Requires a non-null payInfo with a pay type and a non-null payData. The pay type's name
        // and the order's web fields are passed positionally, so the argument order must match
        // WebPayActivity.start.
        WebPayActivity.start(ctx, mode, payInfo.getPayType().getName(), payData.getUrl(), payData.getParam(),
                payData.getOnResult(), payData.getOrderNum(), payData.getMethod());
    }

    /**
     * onPayResult treats any activity result that comes back with this request code as success,
     * before it looks at the returned Intent.
     */
    public static final int PAY_REQUEST_CODE = 666;

    /**
     * 支付宝H5支付
     */
    public static void startAliWapPay(final Activity act, final String param) {
        Logger.d(TAG, "doAliPay_Wap2SDK: param: %s", param);
        // A missing or finishing activity makes the call a no-op, and no failure is reported.
        if (act == null || act.isFinishing()) {
            return;
        }
        // param must be a complete URI string, because it is parsed as-is into the ACTION_VIEW
        // Intent.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
        // If no installed app handles the URI, nothing is started and no fail callback fires,
        // unlike startWechatWapPay, which shows a dialog.
        if (isIntentResolvable(act, intent)) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.startActivity(intent);
                }
            });
        }
    }

    /**
     * 调用支付宝的 SDK 进行充值
     */
    public static void startAliSdkPay(final Activity act, final String orderInfo) {
        // PayTask.payV2 blocks until the payment UI returns, so the whole exchange runs on a new
        // thread, and the outcome methods are also called from that thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                Logger.d(TAG, "doAliPay_SDK: orderInfo = %s", orderInfo);
                PayTask alipay = new PayTask(act);
                Logger.d(TAG, "doAliPay_SDK: alipay_version = %s", alipay.getVersion());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Logger.d(TAG, "doAliPay_SDK: result = %s", result.toString());
                if (result != null && result.size() > 0) {
                    // resultStatus "9000" goes to onPaySuccess and "6001" goes to onPayCancel. Any
                    // other status, or an empty result map, goes to onPayFail.
                    String resultStatus = result.get("resultStatus");
                    if (resultStatus.equals("9000")) {
                        // The application context is used because the activity is finished right
                        // after reporting.
                        onPaySuccess(act.getApplicationContext());
                    } else if (resultStatus.equals("6001")) {
                        onPayCancel(act.getApplicationContext());
                    } else {
                        onPayFail(act.getApplicationContext());
                    }
                } else {
                    onPayFail(act.getApplicationContext());
                }
                // The hosting activity is finished in every branch, after the outcome has been
                // reported.
                act.finish();
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信H5支付
     */
    public static void startWechatWapPay(final Activity act, final String param, final int requestCode) {
        Logger.d(TAG, "doWechatPay_Wap: param: %s", param);
        if (act == null || act.isFinishing()) {
            return;
        }
        // Both the Intent launch and the fallback dialog happen on the UI thread, because dialogs
        // and startActivityForResult must run there.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
                if (isIntentResolvable(act, intent)) {
                    // Launching for a result lets onPayResult decide the outcome. With
                    // PAY_REQUEST_CODE as requestCode, any return is treated as success.
                    act.startActivityForResult(intent, requestCode);
                } else {
                    // With no handler app, a one-button dialog is shown. Closing it reports
                    // failure and finishes the activity.
                    MyDialog.showOneButton(act, ResUtil.getString(act, "my_wechat_pay_fail"),
                            ResUtil.getString(act, "my_close"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    onPayFail(act);
                                    act.finish();
                                }
                            });
                }
            }
        });
    }

    /**
     * 查询手机上是否有可处理该 Intent 的应用
     */
    private static boolean isIntentResolvable(Context ctx, Intent intent) {
        // queryIntentActivities with flags 0. An empty list means startActivity would throw
        // ActivityNotFoundException, which is why callers check this first.
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return !activities.isEmpty();
    }

    /**
     * 银联支付
     */
    public static void startUnionPay(Activity act, String order) {
        // The order string and fixed arguments go straight to UPPayAssistEx. No result handling
        // happens in this method.
        UPPayAssistEx.startPay(act, null, null, order, "00");
    }

    /**
     * 检验支付密码
     */
    public static void checkPayPassword(final Context ctx, String psw, final ApiCallback<Void> callback) {
        // Because the type is Void, onSuccess always receives null. A success call only means the
        // server accepted the password.
        ApiRequests.checkPayPassword(ctx, psw, new ApiCallback<Void>() {
            @Override
            public void onSuccess(final Void result) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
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
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 通过代金券ID和订单ID充值
     */
    public static void payByVoucher(final Context ctx, String orderNum, String psw, String voucherId,
                                    final ApiCallback<EcoinBalanceData> callback) {
        // Pays the existing order orderNum with the given voucher, confirmed by psw. Success
        // yields EcoinBalanceData.
        ApiRequests.payByVoucher(ctx, orderNum, psw, voucherId, new ApiCallback<EcoinBalanceData>() {
            @Override
            public void onSuccess(final EcoinBalanceData data) {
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
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 通过密码进行充值
     */
    public static void payWithPassword(final Context ctx, final PayInfo payInfo, final String psw,
                                       final ApiCallback<EcoinBalanceData> callback) {
        // Chains createPayOrder and payByVoucher: the new order number, the given password and
        // payInfo's voucher id feed the second request. An error from either step goes to the same
        // callback.
        createPayOrder(ctx, payInfo, new ApiCallback<PayData>() {
            @Override
            public void onSuccess(PayData result) {
                payByVoucher(ctx, result.getOrderNum(), psw,
                        payInfo.getVoucherId(), new ApiCallback<EcoinBalanceData>() {
                            @Override
                            public void onSuccess(final EcoinBalanceData data) {
                                if (callback != null) {
                                    // payByVoucher has already posted this result to the UI
                                    // thread. This posts once more, so delivery is one message
                                    // later but still on the UI thread.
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
                                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                                        }
                                    });
                                }
                            }
                        });
            }

            @Override
            public void onError(final int code, final String msg) {
                if (callback != null) {
                    SdkHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code, StringUtils.isEmpty(msg) ? ErrorMessages.getErrorMessage(ctx, code) : msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 处理支付结果
     */
    public static void onPayResult(Activity act, int requestCode, int resultCode, Intent data, int partner) {
        // Checked before data, so a return with PAY_REQUEST_CODE counts as success even when data
        // is null.
        if (requestCode == PAY_REQUEST_CODE) {
            onPaySuccess(act);
            act.finish();
            return;
        }
        // A null Intent for any other request code is reported as failure, and the activity is
        // closed.
        if (data == null) {
            onPayFail(act);
            act.finish();
            return;
        }

        // "pay_result" is compared ignoring case. "SUCCESS" maps to success and "Cancel" to
        // cancel. Anything else, including a missing extra (null), falls through to failure.
        // Cancel and failure also show a toast.
        final String str = data.getExtras().getString("pay_result");
        if ("success".equalsIgnoreCase(str)) {
            onPaySuccess(act);
        } else if ("cancel".equalsIgnoreCase(str)) {
            onPayCancel(act);
            ToastUtil.show(act, ResUtil.getString(act, "my_pay_cancel"));
        } else {
            onPayFail(act);
            ToastUtil.show(act, ResUtil.getString(act, "my_pay_fail"));
        }
        // The activity is finished after every branch, so the caller must not use act afterwards.
        act.finish();
    }

    /**
     * 支付取消
     */
    public static void onPayCancel(Context ctx) {
        // "pay_no_callback" is a one-shot suppression flag shared with onPayFail. When it is set,
        // it is cleared and SdkCore is not told, so exactly one cancel or fail is silenced and the
        // next one notifies again.
        boolean doNotCallback = PrefsStore.getInstance(ctx).getBoolean("pay_no_callback", new Boolean[]{false});
        if (doNotCallback) {
            PrefsStore.getInstance(ctx).putBoolean("pay_no_callback", false);
        } else {
            SdkCore.getInstance().callbackPayCancel();
        }
    }

    /**
     * 支付失败
     */
    public static void onPayFail(Context ctx) {
        // Same one-shot check as onPayCancel: a single set flag suppresses whichever of cancel or
        // fail comes first.
        boolean doNotCallback = PrefsStore.getInstance(ctx).getBoolean("pay_no_callback", new Boolean[]{false});
        if (doNotCallback) {
            PrefsStore.getInstance(ctx).putBoolean("pay_no_callback", false);
        } else {
            SdkCore.getInstance().callbackPayFail();
        }
    }

    /**
     * 支付成功
     */
    public static void onPaySuccess(Context ctx) {
        // Success does not read or clear "pay_no_callback" and does not call SdkCore here. It only
        // opens PayFinishActivity.
        PayFinishActivity.start(ctx);
    }

}
