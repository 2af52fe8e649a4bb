/*
 * One float-menu entry built from an SDK FloatItemSrc: it keeps the id and name, decodes the icon
 * bytes into a Bitmap once, and carries a red-point flag that FloatItemAdapter maps to a badge's
 * visibility.
 */
package com.rensavex.host.floating;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rensavex.core.floatwindow.FloatItemSrc;

import java.io.ByteArrayInputStream;

public class FloatItem {

    private int itemId;
    private String name;
    private Bitmap icon;
    /**
     * Starts false; the constructor does not read it from the source, so only the setter turns it
     * on.
     */
    private boolean showRedPoint;

    public FloatItem(FloatItemSrc src) {
        this.itemId = src.getItemId();
        this.name = src.getName();
        // BitmapFactory.decodeStream returns null for bytes it cannot decode, which leaves the
        // icon null.
        this.icon = BitmapFactory.decodeStream(new ByteArrayInputStream(src.getIconData()));
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap iconBmp) {
        this.icon = iconBmp;
    }

    @Override
    public String toString() {
        return "FloatItem{" +
                "itemId=" + itemId +
                ", name='" + name + '\'' +
                ", showRedPoint=" + showRedPoint +
                ", iconBmp=" + icon +
                '}';
    }

}
