/*
 * Keeps one in-memory GlobalData for the process, restored from PrefsStore under a fixed key on
 * first access, or a new GlobalData when nothing is stored. Every accessor goes through getCache,
 * which loads before returning, so callers need no separate load step. Changes reach storage only
 * when saveCache runs; clearCache blanks three stored keys and drops the in-memory copy, so the
 * next access loads again.
 */
package com.rensavex.core.data;

import android.content.Context;

import com.rensavex.common.util.Logger;
import com.rensavex.common.util.StringUtils;
import com.rensavex.core.bean.InitData;
import com.rensavex.core.bean.UserData;
import com.rensavex.core.helper.PrefsStore;

/**
 * 管理数据，并负责缓存，单例
 *
 */
public class DataManager {

    private static final String TAG = Logger.makeTag("DataManager");

    /**
     * Guards loading, saving and clearing of globalData, apart from the instance monitor that the
     * synchronized methods hold.
     */
    private static final byte[] lock = new byte[]{};

    private static DataManager instance = null;

    private volatile GlobalData globalData;

    private DataManager() {
    }

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                // Checked again under the class lock so that two threads racing on the first call
                // create only one instance.
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 清空缓存并设置是否插件模式
     *
     * @param isPluginMode true 插件模式 false 主包模式
     */
    public void setPluginMode(Context ctx, boolean isPluginMode) {
        // Clearing first means the mode is set on a freshly loaded object; the mode stays in
        // memory only until saveCache is called.
        clearCache(ctx);
        getCache(ctx).setPluginMode(isPluginMode);
    }

    /**
     * 获取核心数据
     */
    public synchronized GlobalData getGlobalData(Context ctx) {
        return getCache(ctx);
    }

    /**
     * 获取当前游戏的初始化数据
     */
    public synchronized InitData getInitData(Context ctx) {
        return getCache(ctx).getInitData();
    }

    /**
     * 获取用户数据
     */
    public synchronized UserData getUserData(Context ctx) {
        return getCache(ctx).getUserData();
    }

    /**
     * 清空用户数据
     */
    public synchronized void clearUserData(Context ctx) {
        getCache(ctx).setUserData(null);
        // Saved at once, so the removal outlasts a restart.
        saveCache(ctx);
    }

    /**
     * 是否已登录
     */
    public boolean isLoggedIn(Context ctx) {
        UserData userData = getUserData(ctx);
        // Both a nonzero id and a non-empty session id are needed; id 42 with an empty session id
        // gives false.
        return userData != null && !(userData.getUserId() == 0L || StringUtils.isEmpty(userData.getSessionId()));
    }

    private GlobalData getCache(Context ctx) {
        loadCache(ctx);
        return globalData;
    }

    public void loadCache(Context ctx) {
        if (globalData == null) {
            synchronized (lock) {
                Logger.debug(TAG, "checkCache restore");
                // A second thread that waited on the lock finds the object already loaded and
                // keeps it.
                if (globalData == null) {
                    globalData = (GlobalData) PrefsStore.getInstance(ctx).getObject(DataConstants.PrefKeys.CORE_DATA);
                    if (globalData == null) {
                        Logger.debug(TAG, "checkCache no data");
                        globalData = new GlobalData();
                    }
                }
            }
        }
    }

    public synchronized void saveCache(Context ctx) {
        synchronized (lock) {
            PrefsStore.getInstance(ctx).putObject(DataConstants.PrefKeys.CORE_DATA, globalData);
        }
    }

    public synchronized void clearCache(Context ctx) {
        Logger.d(TAG, "clear() called");
        synchronized (lock) {
            PrefsStore.getInstance(ctx).putEncryptedString(DataConstants.PrefKeys.CORE_DATA, "");
            PrefsStore.getInstance(ctx).putEncryptedString(DataConstants.PrefKeys.HOST_DATA, "");
            PrefsStore.getInstance(ctx).putEncryptedString(DataConstants.PrefKeys.ORDER, "");
            // Set to null rather than a new object, so the next getCache reloads it.
            globalData = null;
        }
    }
}
