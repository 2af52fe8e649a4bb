/*
 * Mutable holder for the main-button resources, the menu items and the latest window status used
 * by FloatManager; no field is initialized, so each stays null until set, and getItems returns the
 * stored list itself.
 */
package com.rensavex.host.floating;

import com.rensavex.core.floatwindow.FloatWindowStatus;

import java.util.List;

/**
 * 悬浮窗数据实体
 */
public class FloatWindowData {

    private FloatResources mainRes;
    private List<FloatItem> items;
    private FloatWindowStatus status;

    public FloatResources getMainRes() {
        return mainRes;
    }

    public void setMainRes(FloatResources mainRes) {
        this.mainRes = mainRes;
    }

    public FloatWindowStatus getStatus() {
        return status;
    }

    public void setStatus(FloatWindowStatus status) {
        this.status = status;
    }

    public List<FloatItem> getItems() {
        return items;
    }

    public void setItems(List<FloatItem> items) {
        this.items = items;
    }
}
