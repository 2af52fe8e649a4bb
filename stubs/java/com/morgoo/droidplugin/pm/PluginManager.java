/*
 * Stand-in（替身）：DroidPlugin 插件框架的 com.morgoo.droidplugin.pm.PluginManager，仅含 SDK 调用的成员。
 * 这里没有插件管理服务：isConnected() 始终为 false，connectToService() 不会连上，
 * installPackage 按未连接返回 -1（失败），getPackageInfo 返回 null（没有安装任何插件），
 * 删除 / 结束进程的方法什么也不做。
 */
package com.morgoo.droidplugin.pm;

import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PluginManager {

    private static final String TAG = "PluginManager";

    /** 插件 stub ContentProvider 的 authority，由宿主 Application 赋值 */
    public static String STUB_AUTHORITY_NAME = "com.morgoo.droidplugin_stub";

    private static PluginManager instance;

    private final List<WeakReference<ServiceConnection>> serviceConnections = new ArrayList<>();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 插件管理服务是否已连接；替身中没有该服务
     */
    public boolean isConnected() {
        return false;
    }

    /**
     * 连接插件管理服务；替身中没有可连接的服务
     */
    public void connectToService() {
        Log.w(TAG, "Plugin Package Manager Service not available");
    }

    public void addServiceConnection(ServiceConnection sc) {
        synchronized (serviceConnections) {
            serviceConnections.add(new WeakReference<>(sc));
        }
    }

    public void removeServiceConnection(ServiceConnection sc) {
        synchronized (serviceConnections) {
            Iterator<WeakReference<ServiceConnection>> it = serviceConnections.iterator();
            while (it.hasNext()) {
                ServiceConnection item = it.next().get();
                if (item == null || item == sc) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 已安装插件的包信息；未连接时没有任何插件，返回 null
     */
    public PackageInfo getPackageInfo(String packageName, int flags) throws RemoteException {
        return null;
    }

    /**
     * 安装插件；未连接时返回 -1（安装成功为 1）
     */
    public int installPackage(String filepath, int flags) throws RemoteException {
        Log.w(TAG, "Plugin Package Manager Service not be connect");
        return -1;
    }

    public void deletePackage(String packageName, int flags) throws RemoteException {
    }

    public boolean killApplicationProcess(String pluginPackageName) throws RemoteException {
        return false;
    }

    public void killBackgroundProcesses(String pluginPackageName) throws RemoteException {
    }

    public void forceStopPackage(String pluginPackageName) throws RemoteException {
    }
}
