/*
 * Confirmation screen shown after an unbind, which closes itself after a short countdown. initData
 * builds a 4-second timer that ticks once a second, loadData resets remainSeconds and starts it,
 * and each tick writes the remaining seconds on the confirm button. The confirm button, the title
 * bar back and right actions, and the timer running out all go through finishPage, which cancels
 * the timer before exit.
 */
package com.rensavex.core.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.core.view.SmallTitleBar;

/**
 *  ======================================================================
 *  
 *  解绑成功
 *  
 *  ======================================================================
 */
public class UnbindSuccessFragment extends BaseFragment implements View.OnClickListener,
		SmallTitleBar.SmallTitleBarListener {
	
	public static final String FRAGMENT_TAG = "UnbindSuccessFragment";
	
	private static final int COUNTDOWN_SECONDS = 4;
	private static final int TICK_STEP = 1;
	
	private SmallTitleBar titleBar;
	private Button confirmButton;

	/**
	 * Seconds still shown on the button. It is decremented once per tick, separately from
	 * millisUntilFinished.
	 */
	private int remainSeconds;
	private CountDownTimer countDownTimer;

	@Override
	public String getFragmentName() {
		return FRAGMENT_TAG;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
		// Trace: remainSeconds starts at 4, and the ticks show 4, 3, 2, 1 as it counts down.
		// Whichever comes first, a tick that finds it below 1 or onFinish, closes the page.
		countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L,
				TICK_STEP * 1000L) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				if (remainSeconds < 1) {
					countDownTimer.cancel();
					finishPage();
					
				} else {
					updateButtonText(remainSeconds);
				}
				// Decremented after the display, so the first tick shows the full 4.
				remainSeconds--;
			}

			@Override
			public void onFinish() {
				finishPage();
			}
		};
	}

	@Override
	protected String getLayoutResName() {
		return "my_fragment_unbind_success";
	}

	@Override
	protected void initView(View root, Bundle savedInstanceState) {
		
		titleBar = findViewIn(root, "my_title_bar");
		titleBar.setUp(activity, this);
		titleBar.setLeftIconVisible(false)
				.setCenterText(getString("my_unbind"))
				.setRightIconVisible(true);
		
		confirmButton = findViewIn(root, "my_submit_btn");
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {
		remainSeconds = COUNTDOWN_SECONDS;
		countDownTimer.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelled here as well, so a still-running timer cannot call exit after the fragment is
		// destroyed.
		countDownTimer.cancel();
	}

	@Override
	public void onTitleBarBack() {

		finishPage();
	}

	@Override
	public void onLeftClick() {
	}

	@Override
	public void onRightClick() {
		finishPage();
	}

	@Override
	public void onClick(View v) {
		
		if (ClickUtils.isFastClick()) {
			return;
		}

		if (v.equals(confirmButton)) {
			finishPage();
		}
	}
	
	private void finishPage() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		
		exit();
	}
	
	private void updateButtonText(int countdown) {
		
		// Negative values are skipped, so the button never shows a count below zero.
		if (countdown < 0) {
			return;
		}
		confirmButton.setText(getFormattedString("my_unbind_success_btn_text",
				countdown));
	}
}
