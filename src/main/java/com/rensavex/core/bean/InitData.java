/*
 * Carries the settings delivered at initialization as one mutable, serializable bean of strings,
 * two floats, int flags and boolean flags. Each field is stored only through its own getter and
 * setter pair, with no validation, conversion or cross-field checks. Nothing here parses content
 * or derives one field from another, so whatever fills the bean must set every field it needs.
 * Unset fields stay null, 0, 0.0 or false, except initURLValidFlag, which starts at 1. toString
 * gathers every field into a single line.
 */
package com.rensavex.core.bean;

import java.io.Serializable;

/**
 * 初始化数据
 */
public class InitData implements Serializable {
    /**
     * Fixed at 1L, so Java serialization still accepts older streams after fields are added or
     * removed. Fields absent from a stream come back with their type defaults, because
     * deserialization runs no field initializers of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as-is and never parsed here, so it and the separate fields beside it are only as
     * consistent as whatever calls the setters.
     */
    private String content; //json返回的数据

    /**
     * The URL fields are plain strings; no format, scheme or emptiness check is made, and null is
     * accepted.
     */
    private String payUrl; // 支付地址

    private String loginUrl; // 登录地址

    private String accountUrl; // 账号页面地址

    private String downloadUrl; // 下载地址

    /**
     * Any float is accepted, including 0, negative values or NaN; a bean whose setter never ran
     * reports 0.0, so anything dividing by this value sees 0.0 in that case.
     */
    private float rate; // 货币比率

    private String currency; // 货币代称

    /**
     * Booleans read false until their setter is called.
     */
    private boolean serverFlag; // 服务器变动标志

    private String updateUrl; // 升级展示页面url

    /**
     * Int flags like this one take any int; the bean gives no value a meaning, and an unset flag
     * reads 0.
     */
    private int updateFlag; // 升级标志

    private String tipInfo; // 提示信息

    private String msgUrl; // 消息地址

    /**
     * Kept as an int rather than a boolean, so readers compare against specific values; 0 is what
     * a never-set bean returns.
     */
    private int customBillFlag; // 是否支持自定义金额

    private String adsId; // 广告id

    private String adsKey; // 广告key

    private int adsFlag; // 广告开关

    /**
     * A whole-number limit, while the minimum in fleastcustombill is a float; the bean does not
     * check that the minimum stays at or below this value, nor that either one is positive.
     */
    private int spMaxBill; // 渠道最大金额

    private String packetListUrl; // 礼包列表地址

    /**
     * The explicit 0 equals Java's default for float, so it changes nothing for new or
     * deserialized instances.
     */
    private float fleastcustombill = 0; // 自定义金额最小值

    private String servicePhone; // 客服电话

    private String rechargeUrl; // 充值地址

    private String forumUrl; // 论坛地址

    private String helpUrl; // 帮助地址

    private String officialUrl; // 官网地址

    /**
     * Its accessors are getSyncLoginUrl and setSyncLoginUrl, so JavaBeans introspection sees the
     * property as syncLoginUrl, while toString prints the field name syncloginurl.
     */
    private String syncloginurl; // 同步登录地址

    private boolean buoyFlag; // 浮标开关

    private boolean logFlag; // log打印开关

    private boolean payDiscountFlag; //  是否显示充值折扣

    /**
     * Independent of the int exitPopupFlag; the bean ties neither value to the other.
     */
    private boolean exitFlag;

    private String appPackageName; // 应用包名

    private boolean showVoucher; // 是否显示优惠券

    /**
     * An int switch, unlike the boolean buoyFlag and logFlag; the bean keeps both styles side by
     * side.
     */
    private int noticeFlag; // 公告开关

    private String noticeTitle; // 公告标题

    private String noticeUrl; // 公告链接地址

    /**
     * Stored as given with no bound, so 0 or a negative count passes through unchanged.
     */
    private int showNoticeCount; // 公告显示次数

    private String giftId; // 礼包id

    private int exitPopupFlag; // 退出弹窗广告开关

    private String exitAdContent; // 退出广告内容

    private String exitAdUrl; // 退出广告url

    /**
     * An int code with no constants defined for it here; the bean only stores it.
     */
    private int exitAdClickEvent; // 退出广告点击事件

    private String qq; // qq群号

    private int reportFlag; // 是否显示举报功能

    private String reportUrl; // 举报地址

    private int sdkFlag; // SDK标志

    private String protocolKey; // 联网协议

    private String appealUrl; // 申诉地址

    private String userAgreementUrl; // 用户协议

    /**
     * New instances start at 1 through this initializer, but an instance deserialized from a
     * stream that lacks this field gets 0, because Java deserialization skips the initializers of
     * a Serializable class.
     */
    private int initURLValidFlag = 1; // InitURL是否有效, 默认有效(1:有效 0:无效)

    private String linkId;

    private boolean showAppBtn;//展现应用按钮

    private String owoc;

    private String appealGuildUrl;

    /**
     * 显示快速注册
     */
    private boolean showQuickRegister;

    /**
     * 注册按钮文本
     */
    private String regBtnText;

    /**
     * Getters return the stored reference and setters assign it directly, so null goes in and
     * comes out unchanged; String is immutable, so callers cannot alter the stored text through a
     * returned reference.
     */
    public String getContent() {
        return content;
    }

    /**
     * Each setter simply overwrites the field, so the last call wins and there is no record of the
     * earlier value.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isServerFlag() {
        return serverFlag;
    }

    public void setServerFlag(boolean serverFlag) {
        this.serverFlag = serverFlag;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public int getCustomBillFlag() {
        return customBillFlag;
    }

    public void setCustomBillFlag(int customBillFlag) {
        this.customBillFlag = customBillFlag;
    }

    public String getAdsId() {
        return adsId;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public String getAdsKey() {
        return adsKey;
    }

    public void setAdsKey(String adsKey) {
        this.adsKey = adsKey;
    }

    public int getAdsFlag() {
        return adsFlag;
    }

    public void setAdsFlag(int adsFlag) {
        this.adsFlag = adsFlag;
    }

    public int getSpMaxBill() {
        return spMaxBill;
    }

    public void setSpMaxBill(int spMaxBill) {
        this.spMaxBill = spMaxBill;
    }

    public String getPacketListUrl() {
        return packetListUrl;
    }

    public void setPacketListUrl(String packetListUrl) {
        this.packetListUrl = packetListUrl;
    }

    /**
     * The lowercase remainder after get means JavaBeans introspection names this property
     * fleastcustombill.
     */
    public float getFleastcustombill() {
        return fleastcustombill;
    }

    public void setFleastcustombill(float fleastcustombill) {
        this.fleastcustombill = fleastcustombill;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public String getForumUrl() {
        return forumUrl;
    }

    public void setForumUrl(String forumUrl) {
        this.forumUrl = forumUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
    }

    public String getSyncLoginUrl() {
        return syncloginurl;
    }

    public void setSyncLoginUrl(String syncloginurl) {
        this.syncloginurl = syncloginurl;
    }

    public boolean isBuoyFlag() {
        return buoyFlag;
    }

    public void setBuoyFlag(boolean buoyFlag) {
        this.buoyFlag = buoyFlag;
    }

    public boolean isLogFlag() {
        return logFlag;
    }

    public void setLogFlag(boolean logFlag) {
        this.logFlag = logFlag;
    }

    public boolean isPayDiscountFlag() {
        return payDiscountFlag;
    }

    public void setPayDiscountFlag(boolean payDiscountFlag) {
        this.payDiscountFlag = payDiscountFlag;
    }

    public boolean isExitFlag() {
        return exitFlag;
    }

    public void setExitFlag(boolean exitFlag) {
        this.exitFlag = exitFlag;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public boolean isShowVoucher() {
        return showVoucher;
    }

    public void setShowVoucher(boolean showVoucher) {
        this.showVoucher = showVoucher;
    }

    public int getNoticeFlag() {
        return noticeFlag;
    }

    public void setNoticeFlag(int noticeFlag) {
        this.noticeFlag = noticeFlag;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public int getShowNoticeCount() {
        return showNoticeCount;
    }

    public void setShowNoticeCount(int showNoticeCount) {
        this.showNoticeCount = showNoticeCount;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getExitPopupFlag() {
        return exitPopupFlag;
    }

    public void setExitPopupFlag(int exitPopupFlag) {
        this.exitPopupFlag = exitPopupFlag;
    }

    public String getExitAdContent() {
        return exitAdContent;
    }

    public void setExitAdContent(String exitAdContent) {
        this.exitAdContent = exitAdContent;
    }

    public String getExitAdUrl() {
        return exitAdUrl;
    }

    public void setExitAdUrl(String exitAdUrl) {
        this.exitAdUrl = exitAdUrl;
    }

    public int getExitAdClickEvent() {
        return exitAdClickEvent;
    }

    public void setExitAdClickEvent(int exitAdClickEvent) {
        this.exitAdClickEvent = exitAdClickEvent;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getReportFlag() {
        return reportFlag;
    }

    public void setReportFlag(int reportFlag) {
        this.reportFlag = reportFlag;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public int getSdkFlag() {
        return sdkFlag;
    }

    public void setSdkFlag(int sdkFlag) {
        this.sdkFlag = sdkFlag;
    }

    public String getProtocolKey() {
        return protocolKey;
    }

    public void setProtocolKey(String protocolKey) {
        this.protocolKey = protocolKey;
    }

    public String getAppealUrl() {
        return appealUrl;
    }

    public void setAppealUrl(String appealUrl) {
        this.appealUrl = appealUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    /**
     * Returns 1 on a freshly constructed bean even if no setter ran, unlike every other int field
     * here, which reads 0.
     */
    public int getInitURLValidFlag() {
        return initURLValidFlag;
    }

    /**
     * Accepts any int with no check, so a value other than 0 or 1 is stored as-is.
     */
    public void setInitURLValidFlag(int initURLValidFlag) {
        this.initURLValidFlag = initURLValidFlag;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public boolean isShowAppBtn() {
        return showAppBtn;
    }

    public void setShowAppBtn(boolean showAppBtn) {
        this.showAppBtn = showAppBtn;
    }

    public String getOwoc() {
        return owoc;
    }

    public void setOwoc(String owoc) {
        this.owoc = owoc;
    }

    public String getAppealGuildUrl() {
        return appealGuildUrl;
    }

    public void setAppealGuildUrl(String appealGuildUrl) {
        this.appealGuildUrl = appealGuildUrl;
    }

    public boolean isShowQuickRegister() {
        return showQuickRegister;
    }

    public void setShowQuickRegister(boolean showQuickRegister) {
        this.showQuickRegister = showQuickRegister;
    }

    public String getRegBtnText() {
        return regBtnText;
    }

    public void setRegBtnText(String regBtnText) {
        this.regBtnText = regBtnText;
    }

    /**
     * Lists every field in declaration order. String values are wrapped in single quotes, so a
     * null string prints as 'null' inside the quotes. Values are printed in full, content
     * included, so the line grows with the size of content.
     */
    @Override
    public String toString() {
        return "InitData{" +
                "content='" + content + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", loginUrl='" + loginUrl + '\'' +
                ", accountUrl='" + accountUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", rate=" + rate +
                ", currency='" + currency + '\'' +
                ", serverFlag=" + serverFlag +
                ", updateUrl='" + updateUrl + '\'' +
                ", updateFlag=" + updateFlag +
                ", tipInfo='" + tipInfo + '\'' +
                ", msgUrl='" + msgUrl + '\'' +
                ", customBillFlag=" + customBillFlag +
                ", adsId='" + adsId + '\'' +
                ", adsKey='" + adsKey + '\'' +
                ", adsFlag=" + adsFlag +
                ", spMaxBill=" + spMaxBill +
                ", packetListUrl='" + packetListUrl + '\'' +
                ", fleastcustombill=" + fleastcustombill +
                ", servicePhone='" + servicePhone + '\'' +
                ", rechargeUrl='" + rechargeUrl + '\'' +
                ", forumUrl='" + forumUrl + '\'' +
                ", helpUrl='" + helpUrl + '\'' +
                ", officialUrl='" + officialUrl + '\'' +
                ", syncloginurl='" + syncloginurl + '\'' +
                ", buoyFlag=" + buoyFlag +
                ", logFlag=" + logFlag +
                ", payDiscountFlag=" + payDiscountFlag +
                ", exitFlag=" + exitFlag +
                ", appPackageName='" + appPackageName + '\'' +
                ", showVoucher=" + showVoucher +
                ", noticeFlag=" + noticeFlag +
                ", noticeTitle='" + noticeTitle + '\'' +
                ", noticeUrl='" + noticeUrl + '\'' +
                ", showNoticeCount=" + showNoticeCount +
                ", giftId='" + giftId + '\'' +
                ", exitPopupFlag=" + exitPopupFlag +
                ", exitAdContent='" + exitAdContent + '\'' +
                ", exitAdUrl='" + exitAdUrl + '\'' +
                ", exitAdClickEvent=" + exitAdClickEvent +
                ", qq='" + qq + '\'' +
                ", reportFlag=" + reportFlag +
                ", reportUrl='" + reportUrl + '\'' +
                ", sdkFlag=" + sdkFlag +
                ", protocolKey='" + protocolKey + '\'' +
                ", appealUrl='" + appealUrl + '\'' +
                ", userAgreementUrl='" + userAgreementUrl + '\'' +
                ", initURLValidFlag=" + initURLValidFlag +
                ", linkId='" + linkId + '\'' +
                ", showAppBtn=" + showAppBtn +
                ", owoc='" + owoc + '\'' +
                ", appealGuildUrl='" + appealGuildUrl + '\'' +
                ", showQuickRegister=" + showQuickRegister +
                ", regBtnText='" + regBtnText + '\'' +
                '}';
    }
}
