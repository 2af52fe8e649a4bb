/*
 * Base for payment screens: it reads price, order, server id, pay type and description from the
 * hosting BasePayActivity, manages the voucher list shared through that activity, computes the
 * voucher deduction and runs the pay request. initData copies the activity's vouchers and loading
 * flag and calls loadPayInfo. loadData then reports ready vouchers, shows loading, starts a query
 * or reports none, through four abstract hooks. Voucher lists, the selected index and the query
 * flags live on the activity, so sibling fragments see the same state, and unhiding a fragment
 * re-reads it. submitPay sends the subclass's buildPayInfo, and dispatchPay routes the returned
 * PayData by the pay type's partner code.
 */
package com.rensavex.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.rensavex.core.account.PayManager;
import com.rensavex.core.activity.BasePayActivity;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.PayType;
import com.rensavex.core.bean.Voucher;
import com.rensavex.core.bean.PayData;
import com.rensavex.core.bean.PayInfo;
import com.rensavex.core.bean.PayVoucherListData;
import com.rensavex.core.bean.VoucherBalanceData;
import com.rensavex.core.data.DataManager;

import java.math.BigDecimal;
import java.util.List;

/**
 * 支付模块父类
 */
public abstract class BasePayFragment extends BaseFragment {
	// 支付金额
	protected int payAmount;
	// 支付描述
	protected String payTitle, payDescription;

	// 订单号、区服id
	protected String orderNum;
	protected String serverId;

	// 支付方式
	protected PayType payType;
	// 代金券列表
	protected List<Voucher> vouchers;
	// 选中的代金券位置。-1代表不使用代金券
	protected int selectedVoucherIndex;
	// 加载代金券信息中
	protected volatile boolean isLoadingVouchers;

	/**
	 * The host is cast to BasePayActivity on every call; any other host fails here with
	 * ClassCastException.
	 */
	protected BasePayActivity getPayActivity() {
		return (BasePayActivity) activity;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Starts from the activity's copy of the list and its querying flag, so a fragment created
		// while another fragment's query is still running waits for it instead of querying again.
		vouchers = getPayActivity().getVouchers();
		isLoadingVouchers = getPayActivity().isVoucherQuerying();
		// 加载支付需要的参数
		loadPayInfo();
	}
	
	// 加载支付需要的参数
	protected void loadPayInfo() {
		// 获取PayActivity传过来的支付相关信息
		payAmount = getPayActivity().getPrice();
		orderNum = getPayActivity().getOrder();
		serverId = getPayActivity().getServerId();
		payType = getPayActivity().getSelectedPayType();
		payTitle = getPayActivity().getDesc();

		// The description comes from the my_pay_desc format string, with the amount and the title
		// as its arguments.
		payDescription = getFormattedString("my_pay_desc",
				payAmount, payTitle);

		// 获取选中的代金券下标
		if (hasSelectableVoucher()) {
			// The activity's stored index is kept only when vouchers are enabled and the list is
			// non-empty; otherwise -1, meaning no voucher, is written back so the activity and the
			// fragment agree.
			selectedVoucherIndex = getPayActivity().getVoucherPosition();
		} else {
			selectedVoucherIndex = -1;
			getPayActivity().setVoucherPosition(selectedVoucherIndex);
		}
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {
		// A non-empty list or a finished query counts as ready, even if the query returned an
		// empty list; otherwise a running query shows loading, and failing that a new query
		// starts. With vouchers disabled, nothing is queried.
		if (hasVouchersEnabled()) {
			// 判断是否已经拿到数据了
			if ((vouchers != null && !vouchers.isEmpty())
					|| getPayActivity().isQueryDone()) {
				// 继续加载数据及界面刷新
				onVouchersReady();
			} else {
				// 1.1 是否正在加载数据
				if (isLoadingVouchers) {
					onVouchersLoading();
				} else {
					requestVouchers();
				}
			}
		} else {
			// 不需要请求数据了
			onNoVouchers();
		}
	}

	@Override
	public void refresh() {
	}
	
	// 监听代金券信息
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible re-reads price and voucher selection from the shared activity state,
		// refreshes the voucher views, and only then refreshes the pay details.
		if (!hidden) {
			// 先刷新支付信息
			loadPayInfo();
			// 动态刷新
			onVouchersReady();
			// 再刷新支付界面
			onPayInfoChanged();
		}
	}

	// 支付信息改变
	protected abstract void onPayInfoChanged();

	// 请求代金券
	protected void requestVouchers() {
		// Both the activity's flag and this fragment's flag must be clear, so only one query runs
		// among fragments sharing the activity.
		if (!getPayActivity().isVoucherQuerying() && !isLoadingVouchers) {
			isLoadingVouchers = true;
			getPayActivity().setVoucherQuerying(isLoadingVouchers);
			onVouchersLoading();
			PayManager.queryVouchersForPrice(activity, payAmount,
					new ApiCallback<PayVoucherListData>() {
						@Override
						public void onSuccess(PayVoucherListData data) {
							isLoadingVouchers = false;
							vouchers = data.getVoucherList();
							getPayActivity().setVoucherQuerying(false);
							// Marking the query done and storing the list on the activity makes
							// later loadData calls, in this fragment or a sibling, report ready
							// instead of querying.
							getPayActivity().setQueryDone(true);
							getPayActivity().setVouchers(vouchers);
							onVouchersReady();
						}

						@Override
						public void onError(int code, String message) {
							// On error only the querying flags are cleared; queryDone stays false,
							// so a later loadData can query again.
							isLoadingVouchers = false;
							getPayActivity().setVoucherQuerying(
									isLoadingVouchers);
							onVouchersFailed();
						}
					});

		}
	}

	// 是否启用代金券
	protected boolean hasVouchersEnabled() {
		// 是否启用代金券
		return DataManager.getInstance().getInitData(activity).isShowVoucher();
	}

	// 能否选择代金券
	protected boolean hasSelectableVoucher() {
		return hasVouchersEnabled() && vouchers != null && !vouchers.isEmpty();
	}

	// 是否免费代金券
	protected boolean isVoucherFree() {
		boolean free = false;
		if (hasVouchersEnabled()) {
			Voucher voucher = getSelectedVoucher();
			// Only a selected voucher of type 0 counts as free.
			if (voucher != null && voucher.getType() == 0) {
				free = true;
			}
		}
		return free;
	}

	// 获取选择的代金券
	public Voucher getSelectedVoucher() {
		return hasVouchersEnabled() && vouchers != null && !vouchers.isEmpty()
				&& selectedVoucherIndex != -1
				? vouchers.get(selectedVoucherIndex) : null;
	}

	// 获得抵扣的金额
	public int getVoucherDeduction() {
		// Type 1 deducts its bill; type 2 deducts (1 − balance/100) × payAmount, floored and
		// capped at bill, with balance/100 rounded half-up to two decimals; any other type deducts
		// its balance. Example: balance "80", payAmount 1000, bill "150" gives 0.80, then 0.20 ×
		// 1000 = 200.00, floored to 200, capped to 150.
		int voucherBill = 0;
		if (hasVouchersEnabled() && selectedVoucherIndex != -1
				&& vouchers != null) {
			Voucher voucher = getSelectedVoucher();
			// 抵扣金额
			int voucherType = voucher.getType();
			// 满减:抵扣金额
			if (voucherType == 1) {
				voucherBill = Integer.parseInt(voucher.getBill());
			// 量化折扣：（1 - 抵扣的折扣）× 用户的原价
			} else if (voucherType == 2) {
				BigDecimal userBill = (new BigDecimal("1"))
						.subtract(new BigDecimal(voucher.getBalance())
								.divide(new BigDecimal(100), 2,
										BigDecimal.ROUND_HALF_UP))
						.multiply(new BigDecimal(payAmount));
				// 向下取整
				userBill = userBill.setScale(0, BigDecimal.ROUND_FLOOR);
				voucherBill = userBill.intValue();
				// 量化折扣抵扣金额不能超过红包金额
				int bill = Integer.parseInt(voucher.getBill());
				if (voucherBill > bill) {
					voucherBill = bill;
				}
			// 直减
			} else {
				voucherBill = Integer.parseInt(voucher.getBalance());
			}
		}
		return voucherBill;
	}

	// 加载数据
	protected abstract void onVouchersReady();

	// 没数据
	protected abstract void onNoVouchers();

	// 正在加载数据
	protected abstract void onVouchersLoading();

	// 数据加载失败
	protected abstract void onVouchersFailed();

	// 代金券ID
	protected String getSelectedVoucherId() {
		// Yields "0" as the id when vouchers are disabled or no voucher is selected.
		return hasVouchersEnabled() && selectedVoucherIndex != -1
				&& vouchers != null 
				? getSelectedVoucher().getVoucherId() : "0";
	}

	// 获取支付方式
	protected PayType getPayType() {
		// Read live from the activity, unlike the payType field captured in loadPayInfo.
		return getPayActivity().getSelectedPayType();
	}

	// 提交支付信息的主流程
	protected void submitPay() {
		// The loading dialog stays up until the pay request answers. Success reports to PayManager
		// and closes the Activity; failure shows a dialog whose close button reports the failure
		// and also closes it.
		showLoading();
		// 构造PayInfo
		final PayInfo payInfo = buildPayInfo();

		PayManager.startPay(activity, payInfo,
				new ApiCallback<VoucherBalanceData>() {
					@Override
					public void onSuccess(VoucherBalanceData data) {
						// 更新信息，关闭界面
						dismissLoading();
						PayManager.onPaySuccess(activity);
						finishActivity();
					}

					@Override
					public void onError(int code, String message) {
						dismissLoading();
						showPayError(message);
					}
				});
	}

	// 显示支付错误提示框
	protected void showPayError(String errorMsg) {
		showDialogWithButton(errorMsg, getString("my_close"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PayManager.onPayFail(activity);
						finishActivity();
					}
				});
	}

	@Override
	protected abstract void initView(View view, Bundle savedInstanceState);

	// 组装支付参数，需要子类重写
	protected abstract PayInfo buildPayInfo();

	// 分发支付
	protected void dispatchPay(PayInfo payInfo, PayData payData) {
		// 根据不同的partner选择支付方式
		final int partner = payInfo.getPayType().getPartner();
		// Partner codes map to handlers: 1 and 2 to the H5 pages, 21 to payByOrderInfo, 6 and 33
		// to payByUrl, 34, 36 and 38 to payByWeb, and 35 to the QR-code page. Any other code
		// reports failure and finishes.
		switch (partner) {
		case 1:
			payByAlipayH5(payInfo, payData);
			break;
		case 2:
			payByWechatH5(payInfo, payData);
			break;
		case 21:
			payByOrderInfo(payData.getParam());
			break;
		case 6:
		case 33:
			payByUrl(payData);
			break;
		case 34:
		case 36:
		case 38:
			payByWeb(payData);
			break;
		case 35:
			payByWechatQrCode(payInfo, payData);
			break;
		// 不支持的支付方式
		default:
			PayManager.onPayFail(activity);
			finishActivity();
			break;
		}
	}

	// 通过订单信息支付
	protected void payByOrderInfo(String orderInfo) {
		PayManager.startAliSdkPay(activity, orderInfo);
	}

	// 通过订单号支付
	protected void payByUrl(PayData payData) {
		PayManager.startUnionPay(activity, payData.getOrderNum());
	}

	// 微信web支付
	protected void payByWeb(PayData payData) {
		PayManager.startWechatWapPay(activity,
				payData.getParam(),
				666);
	}

	// 进入微信生成二维码支付
	protected void payByWechatQrCode(PayInfo result, PayData payData) {
		// payInWebView gets 2 here, 1 from payByWechatH5 and 0 from payByAlipayH5; the value goes
		// unchanged to PayManager.launchWebPay.
		payInWebView(2, result, payData);
	}

	// 微信H5支付
	protected void payByWechatH5(PayInfo result, PayData payData) {
		payInWebView(1, result, payData);
	}

	// 支付宝H5支付
	protected void payByAlipayH5(PayInfo result, PayData payData) {
		payInWebView(0, result, payData);
	}

	// 通过webview支付
	protected void payInWebView(int type, PayInfo result, PayData payData) {
		// The Activity is finished right after the web pay page is launched.
		PayManager.launchWebPay(activity, type, result, payData);
		// 结束
		finishActivity();
	}

	// 支付提示信息
	protected abstract String getPayTip();

}
