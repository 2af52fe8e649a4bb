package com.rensavex.core.bean;

/**
 * 已下载的插件更新：版本号与安装包路径，以 "版本号|路径" 保存
 */
public class PluginUpdateInfo {

    public int versionCode;
    public String path;

    public PluginUpdateInfo(int versionCode, String path) {
        this.versionCode = versionCode;
        this.path = path;
    }

    public String toSaveStr() {
        return versionCode + "|" + path;
    }

    /**
     * 由 {@link #toSaveStr()} 的结果还原，空串或格式不对时返回 null
     */
    public static PluginUpdateInfo fromSaveStr(String str) {
        if (str == null) {
            return null;
        }
        int i = str.indexOf('|');
        if (i <= 0 || i == str.length() - 1) {
            return null;
        }
        try {
            return new PluginUpdateInfo(Integer.parseInt(str.substring(0, i)), str.substring(i + 1));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "PluginUpdateInfo{versionCode=" + versionCode + ", path='" + path + "'}";
    }
}
