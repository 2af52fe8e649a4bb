/*
 * Serializable snapshot of a signed-in user's account state: identity, session and login tokens,
 * phone binding, message count, balances, voucher totals, and the real-name and anti-addiction
 * flags. UserParser.parseUser builds it by setting every field except nickname from a JSON
 * response, so nickname stays null in parsed objects unless setNickname is called. Balances are
 * kept as strings exactly as received, not as numbers. The getters and setters do no validation
 * and no synchronization.
 */
package com.rensavex.core.bean;

import java.io.Serializable;

/**
 * 用户数据
 */

public class UserData implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable after compatible field additions; changing a
     * field's type breaks reading older streams.
     */
    private static final long serialVersionUID = 1L;
    private long userId; // 用户id
    private String username; // 用户名(登录)
    private String sessionId; // 用户登录授权
    /**
     * UserParser sets this true only when bandphoneflag is exactly 1, so a flag of 2 gives false.
     */
    private boolean boundPhone; // 是否绑定手机
    private String openId;
    private String phone; // 手机号
    private String nickname; // 昵称
    /**
     * Copied as-is from the response's timestamp value, with no unit conversion here.
     */
    private long timestamp;
    /**
     * UserParser sets this true for any nonzero bv, so bv 2 also gives true, unlike boundPhone,
     * which needs exactly 1.
     */
    private boolean showBindPhone; // 是否显示绑定手机(0不提醒绑定手机，1提醒绑定手机)
    private int msgNum; // 消息数
    private String token; // 授权token
    /**
     * Held as the raw string from the response's balance value, so any arithmetic needs an
     * explicit parse by the caller.
     */
    private String ecoinBalance; // 余额
    private boolean payPswEnabled; // 是否设置支付密码
    /**
     * Raw string from vb, paired with voucherCount from vc. VoucherBalanceData carries the same
     * pair from a separate response.
     */
    private String voucherBalance; // 优惠券总余额
    private int voucherCount; // 优惠券总数量
    /**
     * The defaults of 1 here and 0 below apply only to objects not filled by UserParser.parseUser,
     * which always overwrites both with the auth and payauth values.
     */
    private int authenticationLoginState = 1; // 实名认证登录状态
    private int authenticationPayState = 0; // 实名认证支付状态
    /**
     * Set from fatigue == 1, not from the auth key, which feeds authenticationLoginState instead.
     */
    private boolean auth; // 防沉迷
    private String loginToken; // 登录token
    private String bbsId; // 论坛id

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isBoundPhone() {
        return boundPhone;
    }

    public void setBoundPhone(boolean boundPhone) {
        this.boundPhone = boundPhone;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isShowBindPhone() {
        return showBindPhone;
    }

    public void setShowBindPhone(boolean showBindPhone) {
        this.showBindPhone = showBindPhone;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEcoinBalance() {
        return ecoinBalance;
    }

    public void setEcoinBalance(String ecoinBalance) {
        this.ecoinBalance = ecoinBalance;
    }

    public boolean isPayPswEnabled() {
        return payPswEnabled;
    }

    public void setPayPswEnabled(boolean payPswEnabled) {
        this.payPswEnabled = payPswEnabled;
    }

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

    public int getAuthenticationLoginState() {
        return authenticationLoginState;
    }

    public void setAuthenticationLoginState(int authenticationLoginState) {
        this.authenticationLoginState = authenticationLoginState;
    }

    public int getAuthenticationPayState() {
        return authenticationPayState;
    }

    public void setAuthenticationPayState(int authenticationPayState) {
        this.authenticationPayState = authenticationPayState;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    @Override
    public String toString() {
        // Lists all twenty fields in declaration order and labels auth as isAuth.
        return "UserData{" +
                "userId=" + userId +
                ", username='" + username + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", boundPhone=" + boundPhone +
                ", openId='" + openId + '\'' +
                ", phone='" + phone + '\'' +
                ", nickname='" + nickname + '\'' +
                ", timestamp=" + timestamp +
                ", showBindPhone=" + showBindPhone +
                ", msgNum=" + msgNum +
                ", token='" + token + '\'' +
                ", ecoinBalance='" + ecoinBalance + '\'' +
                ", payPswEnabled=" + payPswEnabled +
                ", voucherBalance='" + voucherBalance + '\'' +
                ", voucherCount=" + voucherCount +
                ", authenticationLoginState=" + authenticationLoginState +
                ", authenticationPayState=" + authenticationPayState +
                ", isAuth=" + auth +
                ", loginToken='" + loginToken + '\'' +
                ", bbsId='" + bbsId + '\'' +
                '}';
    }
}
