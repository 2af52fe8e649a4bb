/*
 * Shows the account name and the already-bound phone, masked, both read from DataManager in
 * loadData. The unbind button opens a confirm dialog. Confirming starts UnbindActivity and closes
 * this screen, while cancelling only closes the dialog. No state is kept across recreation, so
 * initData has nothing to restore.
 */
package com.rensavex.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensavex.common.util.ClickUtils;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.activity.UnbindActivity;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.view.TitleBar;

/**
 * 已绑定时的绑定中心 F
 *
 */
public class BoundCenterFragment extends BaseFragment implements View.OnClickListener, TitleBar.OnTitleBarClickListener {
    public static final String TAG = "BoundCenterFragment";

    private TitleBar titleBar;
    private TextView accountTv;
    private TextView unbindBtn;
    private TextView phoneTv;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_bound_center";
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        titleBar = findViewIn(rootView, "my_title_bar");
        titleBar.setUp(activity, this);
        titleBar.setLeftIconVisible(true)
                .setLeftText(getString("my_bind_title"))
                .setRightIconVisible(false);

        accountTv = findViewIn(rootView, "my_account_tv");
        unbindBtn = findViewIn(rootView, "my_unbind_btn");
        unbindBtn.setOnClickListener(this);

        phoneTv = findViewIn(rootView, "my_phone_tv");
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        UserData userData = DataManager.getInstance().getUserData(activity);
        accountTv.setText(userData.getUsername());
        // The phone comes from the stored user data and is shown through StringUtils.mask with
        // arguments 4 and 4.
        phoneTv.setText(StringUtils.mask(userData.getPhone(), 4, 4));
    }

    @Override
    public void onLeftButtonClick() {
        exit();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils counts as too fast are ignored, so a double tap opens only one
        // dialog.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(unbindBtn)) {
            showUnbindDialog();
        }
    }

    private void showUnbindDialog() {
        String title = getString("my_unbind_dialog_title");
        String msg = getString("my_unbind_dialog_msg");
        String btnText = getString("my_unbind_dialog_btn_text");
        // The first button confirms the unbind and the cancel button only closes the dialog.
        showConfirmDialogFull(title, msg, btnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the unbind screen, then dismisses the dialog and closes this fragment, so
                // returning from the unbind screen does not show this page again.
                UnbindActivity.start(activity);
                dialog.dismiss();
                exit();
            }
        }, getString("my_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Back in the title bar closes the screen, as onLeftButtonClick does.
     */
    @Override
    public void onLeftClick() {
        exit();
    }

    @Override
    public void onRightClick() {

    }
}
