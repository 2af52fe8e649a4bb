/*
 * Serializable bag of version and package details for a host, a plugin and a game app, filled
 * through setters and read back through getters with no checks or derived values. Numeric codes
 * default to 0 and names to null until set, and toString prints every field for logging.
 */
package com.rensavex.core.bean;

import java.io.Serializable;

public class SdkInfo implements Serializable {
    /**
     * Pinned so that Java serialization still accepts streams written before compatible field
     * additions; incompatible changes such as changing a field's type still fail on read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * hostVersionCode and hostSubVersionCode are separate ints, and nothing here combines them
     * into a single ordering.
     */
    private int hostVersionCode; //主机版本号
    private int hostSubVersionCode; //主机小版本号
    private String hostVersionName; //主机版本名称
    private int pluginVersionCode; //插件版本号
    private int appVersionCode; //游戏版本号
    private String appVersionName; //游戏版本号名称
    private String hostPackageName;  //主机包名
    private String hostApplicationName;  //主机应用名

    public int getHostVersionCode() {
        return hostVersionCode;
    }

    public void setHostVersionCode(int hostVersionCode) {
        this.hostVersionCode = hostVersionCode;
    }

    public int getHostSubVersionCode() {
        return hostSubVersionCode;
    }

    public void setHostSubVersionCode(int hostSubVersionCode) {
        this.hostSubVersionCode = hostSubVersionCode;
    }

    public String getHostVersionName() {
        return hostVersionName;
    }

    public void setHostVersionName(String hostVersionName) {
        this.hostVersionName = hostVersionName;
    }

    public int getPluginVersionCode() {
        return pluginVersionCode;
    }

    public void setPluginVersionCode(int pluginVersionCode) {
        this.pluginVersionCode = pluginVersionCode;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getHostPackageName() {
        return hostPackageName;
    }

    public void setHostPackageName(String hostPackageName) {
        this.hostPackageName = hostPackageName;
    }

    public String getHostApplicationName() {
        return hostApplicationName;
    }

    public void setHostApplicationName(String hostApplicationName) {
        this.hostApplicationName = hostApplicationName;
    }

    @Override
    public String toString() {
        // Prints pluginVersionCode under the label PLUGIN_VERSION_CODE, unlike the camel-case
        // labels of the other fields, so log searches for it need that label.
        return "SdkInfo{" +
                "hostVersionCode=" + hostVersionCode +
                ", hostSubVersionCode=" + hostSubVersionCode +
                ", hostVersionName='" + hostVersionName + '\'' +
                ", PLUGIN_VERSION_CODE=" + pluginVersionCode +
                ", appVersionCode=" + appVersionCode +
                ", appVersionName='" + appVersionName + '\'' +
                ", hostPackageName='" + hostPackageName + '\'' +
                ", hostApplicationName='" + hostApplicationName + '\'' +
                '}';
    }
}
