package com.rensavex.core.bean;

/**
 * 消息信息
 */
public class MessageInfo {

    private String url; // 消息页面地址
    private String msgId; // 消息id
    private String type; // 消息类型
    private boolean showTipsBtn; // 是否显示不再提示按钮

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setShowTipsBtn(boolean showTipsBtn) {
        this.showTipsBtn = showTipsBtn;
    }
}
