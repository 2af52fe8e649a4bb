package com.rensavex.core.bean;

import java.io.File;

/**
 * 推荐应用下载信息
 */
public class AppDownloadData {

    private String url; // 下载地址
    private String msg; // 提示
    private long size; // 文件大小
    private File apk; // 已下载的文件
    private boolean completed; // 是否已下载完成

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setApk(File apk) {
        this.apk = apk;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
