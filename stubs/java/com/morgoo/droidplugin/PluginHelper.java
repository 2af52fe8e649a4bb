/*
 * Stand-in（替身）：DroidPlugin 插件框架的 com.morgoo.droidplugin.PluginHelper，仅含 SDK 调用的成员。
 * 真实框架在此挂钩系统服务并启动插件管理服务；替身不挂钩任何东西，其插件管理服务永远连接不上
 * （见 pm.PluginManager），SDK 因此走自己的回退：普通（直接）模式。
 */
package com.morgoo.droidplugin;

import android.content.Context;

import com.morgoo.droidplugin.pm.PluginManager;

public class PluginHelper {

    private static PluginHelper instance;

    private PluginHelper() {
    }

    public static PluginHelper getInstance() {
        if (instance == null) {
            synchronized (PluginHelper.class) {
                if (instance == null) {
                    instance = new PluginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Application.attachBaseContext 时调用；替身没有需要挂钩的系统服务
     */
    public void applicationAttachBaseContext(Context baseContext) {
    }

    /**
     * Application.onCreate 时调用：请求连接插件管理服务（替身中永远连接不上）
     */
    public void applicationOnCreate(Context baseContext) {
        PluginManager.getInstance().connectToService();
    }
}
