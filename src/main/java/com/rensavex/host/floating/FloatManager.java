/*
 * Process-wide singleton that loads float-window resources from SdkCore on a background thread,
 * gathers them into one FloatWindowData, and builds a FloatView on the UI thread once a status
 * message arrives. The load callback fills icons and menu items by message type; type 10 stores
 * the status, marks the manager ready and, if loading started from an Activity, shows the window.
 * show() is the entry point: with no view or a different Activity it creates one, starting a load
 * when data is missing; hide and destroy act only on the current view.
 */
package com.rensavex.host.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rensavex.common.util.Logger;
import com.rensavex.core.callback.DataCallback;
import com.rensavex.core.floatwindow.FloatItemSrc;
import com.rensavex.core.floatwindow.FloatMainResBytes;
import com.rensavex.core.floatwindow.FloatResItem;
import com.rensavex.core.floatwindow.FloatWindowStatus;
import com.rensavex.core.helper.SdkHelper;
import com.rensavex.host.callback.SdkCore;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * @desc 悬浮窗管理
 */
public class FloatManager {

    private static final String TAG = Logger.makeTag("FloatManager");
    private static FloatManager instance;

    /**
     * Written by the loader and its callback and read by show(), which may run on another thread.
     */
    private volatile boolean ready;
    /**
     * Replaced with a fresh, empty container on every load, so readers see empty data until the
     * callback refills it.
     */
    private FloatWindowData floatData;

    private FloatView floatView;

    private FloatManager() {
    }

    public static FloatManager getInstance() {
        if (instance == null) {
            synchronized (FloatManager.class) {
                if (instance == null) {
                    instance = new FloatManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; the request runs on a new thread and results arrive one by one through the
     * callback in loadFloatData.
     */
    public void initFloat(final Context ctx) {
        Logger.d(TAG, "initFloat() called");

        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFloatData(ctx);
            }
        }).start();
    }

    private void loadFloatData(final Context ctx) {
        // Resetting ready and creating new containers drops any earlier icons, items and status,
        // so a reload starts from nothing.
        ready = false;
        floatData = new FloatWindowData();
        floatData.setMainRes(new FloatResources());
        floatData.setItems(new ArrayList<FloatItem>());

        SdkCore.getInstance().requestFloatWindow(ctx.getApplicationContext(), new DataCallback() {
            @Override
            public void onLoaded(Object resultObj) {
                // Each callback delivers one FloatResItem; its type decides how item.data is cast.
                FloatResItem item = (FloatResItem) resultObj;
                handleItem(item);
            }

            public void handleItem(FloatResItem item) {
                Logger.d(TAG, "FloatResItem: %d", item.type);
                // Types 0 to 5 carry icon bytes for the main button states, 9 carries one menu
                // item, 10 carries the status and finishes loading; other types are ignored.
                switch (item.type) {
                    case 0:
                        floatData.getMainRes().setIdleIcon(ctx, decodeIcon(item));
                        break;
                    case 1:
                        floatData.getMainRes().setIdleMarkIcon(ctx, decodeIcon(item));
                        break;
                    case 2:
                        floatData.getMainRes().setLeftIcon(ctx, decodeIcon(item));
                        break;
                    case 3:
                        floatData.getMainRes().setLeftMarkIcon(ctx, decodeIcon(item));
                        break;
                    case 4:
                        floatData.getMainRes().setRightIcon(ctx, decodeIcon(item));
                        break;
                    case 5:
                        floatData.getMainRes().setRightMarkIcon(ctx, decodeIcon(item));
                        break;
                    case 9:
                        FloatItemSrc src = (FloatItemSrc) item.data;
                        FloatItem floatItem = new FloatItem(src);
                        // Items with a repeated id are dropped, so the first one wins; e.g. two
                        // type-9 messages with id 3 leave a single entry.
                        if (!hasItem(floatItem.getItemId())) {
                            floatData.getItems().add(floatItem);
                        }
                        break;
                    case 10:
                        FloatWindowStatus windowStatus = (FloatWindowStatus) item.data;
                        floatData.setStatus(windowStatus);
                        ready = true;
                        // Only an Activity context shows the window here; a load started from an
                        // Application context just fills data for a later show() call.
                        if (ctx instanceof Activity) {
                            show((Activity) ctx, floatData.getStatus());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Linear scan over the loaded items; false when nothing has been loaded yet.
     */
    private boolean hasItem(int itemID) {
        if (floatData == null || floatData.getItems() == null || floatData.getItems().isEmpty()) {
            return false;
        }
        for (FloatItem floatItem : floatData.getItems()) {
            if (floatItem.getItemId() == itemID) {
                return true;
            }
        }
        return false;
    }

    private Bitmap decodeIcon(FloatResItem item) {
        FloatMainResBytes resBytes = (FloatMainResBytes) item.data;
        // An undecodable byte array yields a null Bitmap, which is passed to the resource setter
        // unchanged.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(resBytes.data));
    }

    private void createAndShow(final Activity act) {
        // Example: show() before any load finds floatData null, so needsLoad is true and a load
        // starts that shows the window itself on type 10; when not ready but all data is present,
        // it only logs.
        if (!ready && needsLoad()) {
            initFloat(act);
        } else if (!ready) {
            Logger.e(TAG, "createAndShow: Not Ready!");
        } else {
            createFloatView(act);
        }
    }

    /**
     * True if any part is absent, including an empty item list, so a load that delivered no type-9
     * items is requested again on the next show.
     */
    private boolean needsLoad() {
        return floatData == null
                || floatData.getMainRes() == null
                || floatData.getStatus() == null
                || floatData.getItems() == null
                || floatData.getItems().isEmpty();
    }

    private void createFloatView(final Activity act) {
        // The view is built on the UI thread, so floatView is assigned after this method returns;
        // a show() in between still sees null.
        SdkHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view receives the live resources, status and item list from floatData, not
                // copies made here.
                floatView = new FloatView(act, floatData.getMainRes(), floatData.getStatus(), floatData.getItems(), new FloatView.FloatViewListener() {
                    @Override
                    public void onFloatClicked() {
                        SdkCore.getInstance().startPlatformService(act.getApplicationContext());
                    }

                    @Override
                    public void onItemIdSelected(int itemId) {
                        SdkCore.getInstance().clickFloatItem(act.getApplicationContext(), itemId);
                    }
                });
                floatView.show();
            }
        });
    }

    /**
     * Ignored until a view exists; afterwards the status is stored and pushed to the view.
     */
    public void updateStatus(FloatWindowStatus status) {
        if (floatView != null) {
            floatData.setStatus(status);
            floatView.updateStatus(floatData.getStatus());
        }
    }

    public synchronized void show(final Activity act, FloatWindowStatus status) {
        Logger.d(TAG, "show() called with: act = [" + act + "], status = [" + status + "]");
        // The status is stored even when act is null, but only if data has already been created.
        if (floatData != null && status != null) {
            floatData.setStatus(status);
        }
        if (act != null) {
            if (floatView == null) {
                createAndShow(act);
            } else if (!act.equals(floatView.getActivity())) {
                Logger.e(TAG, "show: Activity Changed!");
                floatView.destroy();
                createAndShow(act);
            } else if (!ready) {
                Logger.e(TAG, "show: Not Ready");
            } else {
                floatView.show();
            }
        }
    }

    public synchronized void hide() {
        Logger.d(TAG, "hide() called");
        if (floatView != null) {
            floatView.hide();
        }
    }

    /**
     * Unlike hide, this clears floatView so the next show builds a new view; floatData and ready
     * are kept, so no reload is needed.
     */
    public synchronized void destroy() {
        if (floatView != null) {
            floatView.destroy();
            floatView = null;
        }
    }

}
