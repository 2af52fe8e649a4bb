package com.rensavex.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 中 application 的 meta-data 配置
 */
public class ConfigUtil {

    public static String getConfigValue(Context ctx, String key) {
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 未找到时返回空
        }
        return "";
    }
}
