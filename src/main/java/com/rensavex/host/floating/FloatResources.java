package com.rensavex.host.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.rensavex.common.util.DrawableUtil;

public class FloatResources {
    private Drawable idleIcon;
    private Drawable idleMarkIcon;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private Drawable leftMarkIcon;
    private Drawable rightMarkIcon;
    private Drawable leftBackground;
    private Drawable rightBackground;
    private Drawable plainIcon;

    private Drawable loadDrawable(Context ctx, Bitmap res, boolean ninePatch) {
        return DrawableUtil.toDrawable(ctx, res, ninePatch);
    }

    public Drawable getIdleIcon() {
        return idleIcon;
    }

    public void setIdleIcon(Context ctx, Bitmap res) {
        this.idleIcon = loadDrawable(ctx, res, false);
    }

    public Drawable getIdleMarkIcon() {
        return idleMarkIcon;
    }

    public void setIdleMarkIcon(Context ctx, Bitmap res) {
        this.idleMarkIcon = loadDrawable(ctx, res, false);
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(Context ctx, Bitmap res) {
        this.leftIcon = loadDrawable(ctx, res, false);
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(Context ctx, Bitmap res) {
        this.rightIcon = loadDrawable(ctx, res, false);
    }

    public Drawable getLeftMarkIcon() {
        return leftMarkIcon;
    }

    public void setLeftMarkIcon(Context ctx, Bitmap res) {
        this.leftMarkIcon = loadDrawable(ctx, res, false);
    }

    public Drawable getRightMarkIcon() {
        return rightMarkIcon;
    }

    public void setRightMarkIcon(Context ctx, Bitmap res) {
        this.rightMarkIcon = loadDrawable(ctx, res, false);
    }

    public Drawable getLeftBackground() {
        return leftBackground;
    }

    public void setLeftBackground(Context ctx, Bitmap res) {
        this.leftBackground = loadDrawable(ctx, res, true);
    }

    public Drawable getRightBackground() {
        return rightBackground;
    }

    public void setRightBackground(Context ctx, Bitmap res) {
        this.rightBackground = loadDrawable(ctx, res, true);
    }

    public Drawable getPlainIcon() {
        return plainIcon;
    }

    public void setPlainIcon(Context ctx, Bitmap res) {
        this.plainIcon = loadDrawable(ctx, res, false);
    }
}
