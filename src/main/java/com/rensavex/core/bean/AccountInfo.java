package com.rensavex.core.bean;

/**
 * 本地保存的账号
 */
public class AccountInfo {

    private String username;
    private String psw; // 密码
    private String token; // 登录令牌
    private int type; // 1 密码登录，2 令牌登录

    public AccountInfo(String username, String psw, String token, int type) {
        this.username = username;
        this.psw = psw;
        this.token = token;
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
