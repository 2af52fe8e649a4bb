package com.rensavex.core.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rensavex.core.account.PayManager;
import com.rensavex.core.bean.PayType;
import com.rensavex.core.bean.Voucher;
import com.rensavex.core.data.DataManager;
import com.rensavex.core.view.MyDialog;
import com.rensavex.core.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付界面基类：读取支付参数，选择支付方式，保存代金券查询状态
 */
public abstract class BasePayActivity extends BaseFragmentActivity implements TitleBar.OnTitleBarClickListener {

    // 支付金额
    protected int price;
    // 区服id
    protected String serverId;
    // 支付描述
    protected String desc;
    // 订单号
    protected String order;

    // 可选的支付方式
    private List<PayType> payTypes;
    // 选中的支付方式
    private PayType selectedPayType;
    private ListView payTypeList;

    // 代金券列表
    private List<Voucher> vouchers;
    // 是否正在查询代金券
    private boolean voucherQuerying;
    // 代金券是否已查询完成
    private boolean queryDone;
    // 选中的代金券位置，-1代表不使用代金券
    private int voucherPosition = -1;

    @Override
    protected String getLayoutResName() {
        return "my_activity_pay";
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        price = getIntent().getIntExtra("price", 0);
        serverId = getIntent().getStringExtra("serverId");
        desc = getIntent().getStringExtra("desc");
        order = getIntent().getStringExtra("order");
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewByResName("my_title_bar");
        titleBar.setUp(this, this);
        titleBar.setLeftIconVisible(true)
                .setLeftText(getTitleText())
                .setRightIconVisible(false);

        payTypeList = findViewByResName("my_list_view");
        payTypeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPayType(position);
            }
        });
    }

    @Override
    protected void initData() {
        // 初始化时已拉取的支付方式
        payTypes = DataManager.getInstance().getGlobalData(this).getPayListData().getPayTypeList();
        List<String> names = new ArrayList<>();
        for (PayType payType : payTypes) {
            names.add(payType.getName());
        }
        payTypeList.setAdapter(new ArrayAdapter<>(this, getLayoutId("my_pay_type_list_item"), names));

        // 默认选中第一个支付方式
        if (!payTypes.isEmpty()) {
            selectPayType(0);
        }
    }

    @Override
    protected String getContainerResName() {
        return "my_container";
    }

    // 标题
    protected abstract String getTitleText();

    // 支付方式改变后刷新支付界面
    protected abstract void refreshPayView();

    // 选择支付方式
    private void selectPayType(int position) {
        selectedPayType = payTypes.get(position);
        payTypeList.setItemChecked(position, true);
        refreshPayView();
    }

    // 显示提示框，点击确定后结束界面
    protected void showMessageAndFinish(String msg) {
        MyDialog.showOneButton(this, msg, getString("my_sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishSafely();
            }
        });
    }

    // 第三方支付结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayManager.onPayResult(this, requestCode, resultCode, data, getSelectedPayType().getPartner());
    }

    // 返回即取消支付
    @Override
    public void onBackPressed() {
        PayManager.onPayCancel(this);
        finishSafely();
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onRightClick() {

    }

    public PayType getSelectedPayType() {
        return selectedPayType;
    }

    public int getPrice() {
        return price;
    }

    public String getServerId() {
        return serverId;
    }

    public String getDesc() {
        return desc;
    }

    public String getOrder() {
        return order;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    public boolean isVoucherQuerying() {
        return voucherQuerying;
    }

    public void setVoucherQuerying(boolean voucherQuerying) {
        this.voucherQuerying = voucherQuerying;
    }

    public boolean isQueryDone() {
        return queryDone;
    }

    public void setQueryDone(boolean queryDone) {
        this.queryDone = queryDone;
    }

    public int getVoucherPosition() {
        return voucherPosition;
    }

    public void setVoucherPosition(int voucherPosition) {
        this.voucherPosition = voucherPosition;
    }

    // 选中代金券
    public void selectVoucher(int position) {
        setVoucherPosition(position);
    }
}
