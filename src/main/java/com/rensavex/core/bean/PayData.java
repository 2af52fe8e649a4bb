package com.rensavex.core.bean;

/**
 * 下单结果
 */
public class PayData {

    private String url; // 支付地址
    private String method; // 请求方式
    private String orderNum; // 订单号
    private String signKey; // 签名
    private String param; // 支付参数
    private String typeId; // 支付方式id
    private String onResult; // 支付结果回调地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getOnResult() {
        return onResult;
    }

    public void setOnResult(String onResult) {
        this.onResult = onResult;
    }
}
