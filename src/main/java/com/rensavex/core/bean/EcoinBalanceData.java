package com.rensavex.core.bean;

/**
 * 平台币余额
 */
public class EcoinBalanceData {

    private String ecoinBalance; // 余额

    public String getEcoinBalance() {
        return ecoinBalance;
    }

    public void setEcoinBalance(String ecoinBalance) {
        this.ecoinBalance = ecoinBalance;
    }
}
