package com.rensavex.core.bean;

/**
 * 代金券余额
 */
public class VoucherBalanceData {

    private String voucherBalance; // 余额
    private int voucherCount; // 数量

    public String getVoucherBalance() {
        return voucherBalance;
    }

    public void setVoucherBalance(String voucherBalance) {
        this.voucherBalance = voucherBalance;
    }

    public int getVoucherCount() {
        return voucherCount;
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }
}
