package com.rensavex.core.bean;

/**
 * 支付信息
 */
public class PayInfo {

    private PayType payType; // 支付方式
    private int method; // 支付方式标识
    private int price; // 价格（元）
    private int needPay; // 实际需支付（元）
    private String orderNum; // 游戏订单号
    private String payInfoTip; // 商品描述
    private String serverId; // 区服id
    private String voucherId; // 代金券id

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getNeedPay() {
        return needPay;
    }

    public void setNeedPay(int needPay) {
        this.needPay = needPay;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPayInfoTip() {
        return payInfoTip;
    }

    public void setPayInfoTip(String payInfoTip) {
        this.payInfoTip = payInfoTip;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    @Override
    public String toString() {
        return "PayInfo{payType=" + (payType == null ? null : payType.getTypeId()) + ", method=" + method
                + ", price=" + price + ", needPay=" + needPay + ", orderNum='" + orderNum + "', serverId='"
                + serverId + "', voucherId='" + voucherId + "'}";
    }

}
