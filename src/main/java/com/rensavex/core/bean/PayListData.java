/*
 * Serializable holder of a list of PayType entries whose accessors are synchronized on the
 * instance and which creates an empty list on first read, so the getter never returns null.
 */
package com.rensavex.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayListData implements Serializable{
    private static final long serialVersionUID = 1L;
    
    private List<PayType> payTypeList;

    public synchronized List<PayType> getPayTypeList() {
        if (payTypeList == null) {
            payTypeList = new ArrayList<PayType>();
        }
        return payTypeList;
    }

    public synchronized void setPayTypeList(List<PayType> payTypeList) {
        this.payTypeList = payTypeList;
    }

    @Override
    public String toString() {
        return "PayListData{" +
                "payTypeList=" + payTypeList +
                '}';
    }
}
