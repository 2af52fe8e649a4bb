package com.rensavex.core.bean;

import java.util.List;

/**
 * 本次支付可用的代金券
 */
public class PayVoucherListData {

    private List<Voucher> voucherList;

    public List<Voucher> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<Voucher> voucherList) {
        this.voucherList = voucherList;
    }
}
