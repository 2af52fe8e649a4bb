package com.rensavex.core.bean;

import java.util.List;

/**
 * 代金券列表
 */
public class VoucherListData {

    private List<Voucher> availableList; // 可用
    private List<Voucher> unavailableList; // 已使用或已过期

    public List<Voucher> getAvailableList() {
        return availableList;
    }

    public void setAvailableList(List<Voucher> availableList) {
        this.availableList = availableList;
    }

    public List<Voucher> getUnavailableList() {
        return unavailableList;
    }

    public void setUnavailableList(List<Voucher> unavailableList) {
        this.unavailableList = unavailableList;
    }
}
