package com.rensavex.core.bean;

/**
 * 激活结果
 */
public class ActivationData {

    private String content; // 激活标识
    private String linkId; // 渠道关联id

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }
}
