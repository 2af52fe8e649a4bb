/*
 * Account center screen showing the user name, the masked phone or a bind prompt, the verification
 * state, the SDK version and, when the init data enables it, a voucher count. All of these values
 * are read from DataManager's cached user data. onResume redraws everything through loadData and
 * then asks PayManager for a fresh voucher balance, updating the count and its colors when the
 * answer arrives. Button taps open the related activities. Switching account asks for
 * confirmation, logs out, reports the logout through SdkCore and finishes the activity.
 */
package com.rensavex.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.account.AccountService;
import com.rensavex.core.account.PayManager;
import com.rensavex.core.account.SdkCore;
import com.rensavex.core.activity.BindCenterActivity;
import com.rensavex.core.activity.ChangePswActivity;
import com.rensavex.core.activity.QueryPayActivity;
import com.rensavex.core.activity.QueryVoucherActivity;
import com.rensavex.core.activity.VerifyIdActivity;
import com.rensavex.core.api.ApiCallback;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.bean.VoucherBalanceData;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.helper.SdkHelper;

/**
 * 
 *  ======================================================================
 *  
 *  用户中心
 *  
 *  ======================================================================
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = Logger.makeTag("UserCenterFragment");

	public static final String FRAGMENT_TAG = "UserCenterFragment";

	private ViewGroup voucherBackground;
	private TextView accountText, phoneText, bindButton, switchAccountButton;
	private TextView voucherCountText;
	private TextView voucherTipText;
	private Button voucherCountButton, verifyButton,
			changePswButton, queryButton;
	private TextView sdkVersionText;

	@Override
	public String getFragmentName() {
		return FRAGMENT_TAG;
	}

	/**
	 * Nothing to prepare, because loadData reads every value fresh.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected String getLayoutResName() {
		return "my_fragment_center_account";
	}

	@Override
	protected void initView(View root, Bundle savedInstanceState) {

		accountText = findViewIn(root, "my_account_tv");
		phoneText = findViewIn(root, "my_phone_tv");

		bindButton = findViewIn(root, "my_bind_btn");
		bindButton.setOnClickListener(this);

		switchAccountButton = findViewIn(root, "my_switch_account_btn");
		switchAccountButton.setOnClickListener(this);

		// voucher
		voucherCountText = findViewIn(root, "my_voucher_count_tv");
		voucherTipText = findViewIn(root, "my_voucher_count_tip");
		voucherBackground = findViewIn(root, "my_voucher_bg");

		voucherCountButton = findViewIn(root, "my_voucher_count_btn");
		voucherCountButton.setOnClickListener(this);

		verifyButton = findViewIn(root, "my_verify_btn");
		verifyButton.setOnClickListener(this);

		changePswButton = findViewIn(root, "my_change_psw_btn");
		changePswButton.setOnClickListener(this);

		queryButton = findViewIn(root, "my_query_btn");
		queryButton.setOnClickListener(this);
		
		sdkVersionText = findViewIn(root, "my_sdk_version_tv");
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {
		
		sdkVersionText.setText(SdkHelper.getSdkVersion(activity));

		accountText.setText(getUsername());
		phoneText.setText(getPhoneText());

		// Bound and unbound phones differ in text color and in the bind button label, which reads
		// change-binding or bind.
		if (isBound()) {
			
			phoneText.setTextColor(getColorValue("my_black_7f48464c"));
			bindButton.setText(getString("my_center_account_change_bind"));

		} else {
			
			phoneText.setTextColor(getColorValue("my_red_ff3049"));
			bindButton.setText(getString("my_center_account_bind"));
		}

		// Verified users get the purple color and others the grey-black one. The button stays
		// clickable either way, but openVerifyId ignores taps once the user is verified.
		if (isVerified()) {
			verifyButton.setTextColor(getColorValue("my_purple_7f8370fd"));

		} else {
			verifyButton.setTextColor(getColorValue("my_black_7f48464c"));
		}

		if (hasVoucherFeature()) {
			
			showView(voucherBackground);

			String count = getVoucherCountText();
			voucherCountText.setText(count);
			// The cached count is turned into text and parsed back, so a number shows at once
			// while the network refresh started in onResume is pending.
			updateVoucherStyle(Integer.parseInt(count));
			
		} else {
			setViewGone(voucherBackground, true);
		}
	}
	
	private void updateVoucherStyle(int count) {
		// A count of zero or less uses the "none" background and grey-black text. Any positive
		// count, for example 3, uses the filled background with white text and the white button
		// selectors.
		boolean hasVoucher = count > 0;
		voucherBackground.setBackgroundResource(getDrawableResId(hasVoucher ? "my_center_voucher_bg"
				: "my_center_voucher_bg_none"));
		voucherCountText.setTextColor(getColorValue(hasVoucher ? "my_white"
				: "my_black_7f48464c"));
		voucherTipText.setTextColor(getColorValue(hasVoucher ? "my_white"
				: "my_black_7f48464c"));
		voucherCountButton.setBackgroundResource(getDrawableResId(hasVoucher ? "my_selector_stroke_btn_white"
				: "my_selector_stroke_btn_purple"));
		voucherCountButton
				.setTextColor(getColorStateList(hasVoucher ? "my_selector_stroke_btn_text_color_white"
						: "my_selector_stroke_btn_text_color_purple"));
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Passing null is fine because loadData never reads the bundle. Running it on each resume
		// picks up any change made to the cached user data while other screens were open.
		loadData(null);

		refreshVoucher();
	}

	private void refreshVoucher() {
		// The balance request is made only when the init data enables vouchers, matching the
		// visibility chosen in loadData.
		if (hasVoucherFeature()) {
			loadVoucherBalance();
		}
	}

	private void loadVoucherBalance() {
		PayManager.queryCoupons(activity, new ApiCallback<VoucherBalanceData>() {

			@Override
			public void onSuccess(VoucherBalanceData data) {

				// The live balance replaces the cached count on screen, and updateVoucherStyle
				// applies the matching colors.
				voucherCountText.setText(String.valueOf(data
						.getVoucherCount()));
				updateVoucherStyle(data.getVoucherCount());
			}

			@Override
			public void onError(int code, String msg) {
				// On failure the cached count stays on screen and the error is only logged.
				Logger.e(TAG,"updateVoucherBalance onError: code=%d, msg=%s", code, msg);
			}

		});
	}

	@Override
	public void onTitleBarBack() {
		exit();
	}

	private String getUsername() {
		UserData userData = DataManager.getInstance().getUserData(activity);
		return userData.getUsername();
	}

	private String getPhoneText() {

		String text;

		// Only bound users see a masked number; others see the bind-phone tip text.
		if (isBound()) {
			UserData userData = DataManager.getInstance().getUserData(activity);
			text = StringUtils.mask(userData.getPhone(), 4, 4);

		} else {
			text = getString("my_center_bind_phone_tip");
		}

		return text;
	}

	/**
	 * Voucher visibility comes from the init data, not from the user data.
	 */
	private boolean hasVoucherFeature() {
		
		return DataManager.getInstance().getInitData(activity).isShowVoucher();
	}

	private String getVoucherCountText() {
		
		UserData userData = DataManager.getInstance().getUserData(activity);
		
		return String.valueOf(userData.getVoucherCount());
	}

	private boolean isBound() {
		
		UserData userData = DataManager.getInstance().getUserData(activity);
		
		return userData.isBoundPhone();
	}

	private boolean isVerified() {
		
		UserData userData = DataManager.getInstance().getUserData(activity);
		
		return userData.isAuth();
	}

	@Override
	public void onClick(View v) {

		if (ClickUtils.isFastClick()) {
			return;
		}

		if (v.equals(bindButton)) {

			openBindCenter();

		} else if (v.equals(switchAccountButton)) {

			confirmSwitchAccount();

		} else if (v.equals(verifyButton)) {

			openVerifyId();

		} else if (v.equals(changePswButton)) {

			openChangePsw();

		} else if (v.equals(queryButton)) {

			openPayQuery();

		} else if (v.equals(voucherCountButton)) {
			
			openVoucherQuery();
		}
	}

	private void openVoucherQuery() {

		QueryVoucherActivity.start(activity);
	}

	private void openPayQuery() {

		QueryPayActivity.start(activity);
	}

	private void openChangePsw() {

		ChangePswActivity.start(activity);
	}

	private void openVerifyId() {

		// Once the user is verified, a tap does nothing.
		if (!isVerified()) {

			VerifyIdActivity.start(activity, 1, true);
		}
	}

	private void confirmSwitchAccount() {

		// The first listener only closes the dialog; the second starts the logout and then closes
		// it.
		showConfirmDialog(getString("my_switch_account_tip"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switchAccount();
						dialog.dismiss();
					}
				});
	}

	private void switchAccount() {

		showLoading();

		// The loading indicator stays up until the logout call answers. On success SdkCore is told
		// of the logout before the activity finishes; on error the message is shown as a toast and
		// the screen stays open.
		AccountService.logout(activity, new ApiCallback<Void>() {

					@Override
					public void onSuccess(Void data) {
						dismissLoading();

						SdkCore.getInstance().callbackLogout();

						finishActivity();
					}

					@Override
					public void onError(int code, String msg) {
						dismissLoading();

						showToast(msg);
					}
				});
	}

	private void openBindCenter() {
		BindCenterActivity.start(activity);
	}

}
