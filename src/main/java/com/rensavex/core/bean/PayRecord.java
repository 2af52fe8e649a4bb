/*
 * Parcelable record of one recharge with status, amount, order number and date, all kept as
 * strings. writeToParcel and the Parcel constructor must handle the fields in the same order, or
 * records passed between Android components come back with their fields swapped.
 */
package com.rensavex.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 充值记录类
 */

public class PayRecord implements Parcelable {

    private String status;
    private String amount;
    private String orderNum;
    private String date;

    /**
     * Android finds this static CREATOR field by name to rebuild records from a Parcel, so
     * removing or renaming it breaks unparceling.
     */
    public static final Creator<PayRecord> CREATOR = new Creator<PayRecord>() {
        public PayRecord createFromParcel(Parcel in) {
            return new PayRecord(in);
        }

        public PayRecord[] newArray(int size) {
            return new PayRecord[size];
        }
    };

    public PayRecord() {

    }

    /**
     * Reads strings in the order writeToParcel writes them: status, amount, orderNum, date. A new
     * field must be added at the same position in both methods.
     */
    protected PayRecord(Parcel in) {
        status = in.readString();
        amount = in.readString();
        orderNum = in.readString();
        date = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(amount);
        dest.writeString(orderNum);
        dest.writeString(date);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "PayRecord{" +
                "status='" + status + '\'' +
                ", amount='" + amount + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
