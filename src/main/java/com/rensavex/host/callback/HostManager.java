package com.rensavex.host.callback;

import android.content.Context;

/**
 * 宿主管理：在 Application 创建时初始化，保存应用上下文
 */
public class HostManager {
    private static HostManager instance;

    private Context appContext;

    private HostManager() {
    }

    public static HostManager getInstance() {
        if (instance == null) {
            synchronized (HostManager.class) {
                if (instance == null) {
                    instance = new HostManager();
                }
            }
        }
        return instance;
    }

    public void init(Context ctx) {
        this.appContext = ctx.getApplicationContext();
    }
}
