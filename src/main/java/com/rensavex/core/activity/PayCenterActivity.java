/*
 * Payment center screen built on BasePayActivity. start packs the price, server id, description
 * and order into the intent, and initData rejects a price that is not positive or is below the
 * minimum from the init data. refreshPayView shows the PayCenterFragment.
 */
package com.rensavex.core.activity;

import android.content.Context;
import android.content.Intent;

import com.rensavex.core.data.DataManager;
import com.rensavex.core.fragment.BaseFragment;
import com.rensavex.core.fragment.PayCenterFragment;
import com.rensavex.core.helper.SdkHelper;

public class PayCenterActivity extends BasePayActivity {

    public static void start(Context ctx, int price, String serverId, String desc, String order) {
        Intent intent = new Intent(ctx, PayCenterActivity.class);
        // These extra keys are plain strings with no shared constants, so their spelling must
        // match wherever they are read.
        intent.putExtra("price", price);
        intent.putExtra("serverId", serverId);
        intent.putExtra("desc", desc);
        intent.putExtra("order", order);
        SdkHelper.startIntent(ctx, intent);
    }

    @Override
    protected void initData() {
        super.initData();

        // Example: with a minimum of 100, a price of 50 fails the second test and 0 fails the
        // first; either case shows the price error message.
        if (price <= 0 || price < DataManager.getInstance().getInitData(this).getFleastcustombill()) {
            showMessageAndFinish(getString("my_price_error"));
        }
    }

    @Override
    protected String getTitleText() {
        return getString("my_pay_center");
    }

    @Override
    protected String getDefaultFragmentTag() {
        return null;
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        return new PayCenterFragment();
    }

    @Override
    protected void refreshPayView() {
        showFragment(findFragment("PayCenterFragment"), false, false);
    }
}
