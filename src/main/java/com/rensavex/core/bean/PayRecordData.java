package com.rensavex.core.bean;

import java.util.List;

/**
 * 充值记录列表
 */
public class PayRecordData {

    private List<PayRecord> chargeRecords;

    public List<PayRecord> getChargeRecords() {
        return chargeRecords;
    }

    public void setChargeRecords(List<PayRecord> chargeRecords) {
        this.chargeRecords = chargeRecords;
    }
}
