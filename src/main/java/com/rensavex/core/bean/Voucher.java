package com.rensavex.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 代金券
 */
public class Voucher implements Parcelable {

    private int type; // 类型：0 现金券
    private int state; // 使用标识
    private String voucherId; // 代金券id
    private String title; // 标题
    private String bill; // 金额
    private String balance; // 余额
    private String expiration; // 过期时间
    private String payInfoTip; // 用途说明

    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    public Voucher() {
    }

    protected Voucher(Parcel in) {
        type = in.readInt();
        state = in.readInt();
        voucherId = in.readString();
        title = in.readString();
        bill = in.readString();
        balance = in.readString();
        expiration = in.readString();
        payInfoTip = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeString(voucherId);
        dest.writeString(title);
        dest.writeString(bill);
        dest.writeString(balance);
        dest.writeString(expiration);
        dest.writeString(payInfoTip);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getPayInfoTip() {
        return payInfoTip;
    }

    public void setPayInfoTip(String payInfoTip) {
        this.payInfoTip = payInfoTip;
    }
}
