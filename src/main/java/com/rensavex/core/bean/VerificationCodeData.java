package com.rensavex.core.bean;

/**
 * 验证码
 */
public class VerificationCodeData {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
