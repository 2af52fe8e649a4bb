package com.rensavex.core.bean;

/**
 * 插件更新信息
 */
public class PluginUpdateData {

    private int versionCode; // 插件版本号
    private boolean needUpdate; // 是否需要更新
    private String msg; // 提示
    private String downloadUrl; // 下载地址

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
