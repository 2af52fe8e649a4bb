/*
 * Holds the SDK version code, the version name and the plugin version code as constants, and
 * formats all three into one string.
 */
package com.rensavex.common.util;

import java.util.Locale;

/**
 * 存储和 SDK 相关的信息
 */
public class SdkVersionInfo {

    public static final int SDK_VC = 513;// SDK 版本编号
    public static final String SDK_VN = "5.1.3";// SDK 版本名称
    public static final int PLUGIN_VC = 213; // 插件版本编号

    public static String getVersionInfo() {
        return String.format(Locale.getDefault(),
                "SDK_VC = %d, SDK_VN = %s, PLUGIN_VC = %d", SDK_VC, SDK_VN, PLUGIN_VC);
    }
}
