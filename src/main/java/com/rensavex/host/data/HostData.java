/*
 * Holds the host configuration as a mutable, serializable bean: app id, sign key, packet id,
 * screen orientation, a debug flag and a plugin-mode flag. Each field has a plain getter and
 * setter with no checks, so any value, including null strings, is stored as given.
 */
package com.rensavex.host.data;

import java.io.Serializable;

public class HostData implements Serializable {
    /**
     * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 游戏ID
     */
    private String appId;
    /**
     * 签名密钥
     */
    private String signKey;
    /**
     * 游戏包ID
     */
    private String packetId;
    /**
     * 屏幕方向
     */
    private int screenOrientation;
    /**
     * 是否开启调试模式
     */
    private boolean debug;
    /**
     * 是否插件化模式
     */
    private boolean pluginMode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Stored as a raw int with no range check; the meaning of each value is up to the caller.
     */
    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isPluginMode() {
        return pluginMode;
    }

    public void setPluginMode(boolean pluginMode) {
        this.pluginMode = pluginMode;
    }

    @Override
    public String toString() {
        // Renders every field by value, including the sign key, and labels the plugin flag as
        // isPluginMode rather than pluginMode.
        return "HostData{" +
                "appId='" + appId + '\'' +
                ", signKey='" + signKey + '\'' +
                ", packetId='" + packetId + '\'' +
                ", screenOrientation=" + screenOrientation +
                ", debug=" + debug +
                ", isPluginMode=" + pluginMode +
                '}';
    }
}
