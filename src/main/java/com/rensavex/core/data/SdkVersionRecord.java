/*
 * Serializable holder for an SDK mode and the host, host sub- and plugin version numbers, all set
 * through the constructor and printed by toString.
 */
package com.rensavex.core.data;

import java.io.Serializable;

/**
 * 记录SDK模式和插件版本号
 *
 */
public class SdkVersionRecord implements Serializable {

    /**
     * A fixed id keeps records serialized earlier readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1;
    /**
     * SDK模式
     */
    public int sdkMode;
    /**
     * 宿主版本号
     */
    public int hostVersionCode;
    /**
     * 宿主子版本号
     */
    public int hostSubVersionCode;
    /**
     * 插件版本
     */
    public int pluginVersionCode;

    public SdkVersionRecord(int sdkMode, int hostVersionCode, int hostSubVersionCode, int pluginVersionCode) {
        this.sdkMode = sdkMode;
        this.hostVersionCode = hostVersionCode;
        this.hostSubVersionCode = hostSubVersionCode;
        this.pluginVersionCode = pluginVersionCode;
    }

    @Override
    public String toString() {
        return "SdkVersionRecord{" + "sdkMode=" + sdkMode + ", hostVersionCode=" + hostVersionCode + ", hostSubVersionCode=" + hostSubVersionCode + ", PLUGIN_VERSION_CODE=" + pluginVersionCode + '}';
    }
}
