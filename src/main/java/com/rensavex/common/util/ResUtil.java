/*
 * Looks up Android resources by their string names at run time and wraps the common ways of using
 * them. Every lookup goes through getResourceId, which asks Resources.getIdentifier for a resource
 * of the given type in the context's own package and returns 0 when none exists. The typed helpers
 * turn that id into strings, drawables, views, inflated layouts or colors. Most catch the
 * resulting not-found error and return an empty string, null or 0 instead, but the color methods
 * let it reach the caller. Two small helpers also change a view's visibility and ignore a null
 * view.
 */
package com.rensavex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通过名称获取资源
 */
public class ResUtil {

    public static final String TYPE_ID = "id";
    public static final String TYPE_LAYOUT = "layout";
    public static final String TYPE_DRAWABLE = "drawable";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_STYLE = "style";
    public static final String TYPE_COLOR = "color";
    public static final String TYPE_ANIM = "anim";


    /**
     * 通过名称获取资源id
     * @param context   上下文
     * @param resourceName  资源名称
     * @param resourceType  资源类型
     */
    public static int getResourceId(Context context, String resourceName, String resourceType) {
        Resources resources = context.getResources();
        int id = 0;

        // Resources are looked up only in the context's own package, so names from library or
        // system packages are not found this way.
        String pkgName = context.getPackageName();
        try {
            // getIdentifier returns 0 rather than throwing when the name or type does not match.
            id = resources.getIdentifier(resourceName, resourceType, pkgName);
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * 获取当前String资源
     */
    public static String getString(Context context, String name) {
        String str = "";
        try {
            // An unknown name gives id 0, and getString(0) throws NotFoundException, so the caller
            // gets an empty string.
            str = context.getResources().getString(getResourceId(context, name, TYPE_STRING));
        } catch (Resources.NotFoundException e) {
        }
        return str;
    }

    public static String getFormattedString(Context context, String name,Object... args) {
        String str = "";
        try {
            // The args fill format placeholders in the string resource; an unknown name falls back
            // to an empty string as in getString.
            str = context.getResources().getString(getResourceId(context, name, TYPE_STRING),args);
        } catch (Resources.NotFoundException e) {
        }
        return str;
    }
    /**
     * 获取String的id
     */
    public static int getStringId(Context context, String name) {
        int id = 0;
        try {
            // getResourceId already handles missing names, so an unknown name simply yields 0.
            id = getResourceId(context, name, TYPE_STRING);
        } catch (Resources.NotFoundException e) {
        }
        return id;
    }

    /**
     * 获取当前drawable
     */
    public static Drawable getDrawable(Context context, String name) {
        Drawable drawable = null;
        try {
            // Id 0 for an unknown name makes getDrawable throw NotFoundException, which is caught
            // so the caller gets null.
            drawable = context.getResources().getDrawable(getDrawableId(context, name));
        } catch (Resources.NotFoundException e) {
        }
        return drawable;
    }

    /**
     * 获取当前drawable的id
     */
    public static int getDrawableId(Context context, String name) {
        int id = 0;
        try {
            id = getResourceId(context, name, TYPE_DRAWABLE);
        } catch (Resources.NotFoundException e) {
        }
        return id;
    }

    /**
     * 从当前activity中获得View
     */
    public static <T extends View> T findActivityView(Activity activity, String resource) {

        View resView = null;
        try {
            int rId = ResUtil.getResourceId(activity, resource, TYPE_ID);
            resView = activity.findViewById(rId);
        } catch (Resources.NotFoundException e) {
        }

        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the caller assigns the result.
        return (T) resView;
    }

    /**
     * 根据布局名称，获取布局
     * @param context 上下文
     */
    public static <T extends View> T inflateLayout(Context context, String resource,ViewGroup root) {
        // With attachToRoot false, root only supplies layout parameters and the new view is
        // returned unattached.
        return inflateLayout(context, resource, root, false);
    }

    /**
     * 根据布局名称，获取布局
     * @param context 上下文
     */
    public static <T extends View> T inflateLayout(Context context, String resource,ViewGroup root,boolean attachToRoot) {

        View resView = null;
        try {
            int rId = ResUtil.getResourceId(context, resource, TYPE_LAYOUT);
            // When attachToRoot is true, LayoutInflater returns root itself rather than the
            // inflated view, so T must match root's type.
            resView = LayoutInflater.from(context).inflate(rId, root,attachToRoot);
        } catch (Resources.NotFoundException e) {
        }

        return (T) resView;
    }

    /**
     * 根据view资源名称，获取view,都是找父View
     */
    public static <T extends View> T findView(View parent, String resource) {

        T resView = null;
        try {
            int rId = ResUtil.getResourceId(parent.getContext(), resource, TYPE_ID);
            // Any exception is caught here, so a null parent gives null instead of a
            // NullPointerException.
            resView = parent.findViewById(rId);
        } catch (Exception e) {
        }

        return resView;
    }


    public static int getColor(Context context, String name) {
        int colorId=getColorId(context,name);
        // Context.getColor exists from API 23 and applies the context theme; older devices fall
        // back to Resources.getColor. An unknown name gives id 0, and the resulting
        // NotFoundException is not caught.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            return context.getColor(colorId);
        }else {
            return context.getResources().getColor(colorId);
        }
    }

    public static ColorStateList getColorStateList(Context context, String name) {
        int colorId=getColorId(context,name);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            return context.getColorStateList(colorId);
        }else {
            return context.getResources().getColorStateList(colorId);
        }
    }

    public static int getViewId(Context context, String name) {
        int id = 0;
        try {
            id = getResourceId(context, name, TYPE_ID);
        } catch (Resources.NotFoundException e) {
        }
        return id;
    }

    public static int getLayoutId(Context context, String name) {
        int id = 0;
        try {
            id = getResourceId(context, name, TYPE_LAYOUT);
        } catch (Resources.NotFoundException e) {
        }
        return id;
    }

    public static int getStyleId(Context context, String name) {
        int id = 0;
        try {
            id = getResourceId(context, name, TYPE_STYLE);
        } catch (Resources.NotFoundException e) {
        }
        return id;
    }

    public static int getAnimId(Context context, String name) {
        int id = 0;
        try {
            id = getResourceId(context, name, TYPE_ANIM);
        } catch (Resources.NotFoundException e) {
        }
        return id;
    }

    public static int getColorId(Context context, String name) {
        int id = 0;
        try {
            id = getResourceId(context, name, TYPE_COLOR);
        } catch (Resources.NotFoundException e) {
        }
        return id;
    }


    /**
     * 设置view显示
     */
    public static void show(View v){
        if(v!=null){
            v.setVisibility(View.VISIBLE);
        }

    }
    /**
     * 设置view是否隐藏
     */
    public static void setViewGone(View v, boolean isGone) {
        if(v!=null) {
            // False hides the view but keeps its layout space (INVISIBLE), and true also removes
            // the space (GONE); neither makes it visible, which is what show does.
            v.setVisibility(isGone ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * These helpers skip a try block because getResourceId already returns 0 for unknown names.
     */
    public static int getDimenId(Context ctx, String name) { return getResourceId(ctx, name, "dimen"); }

    public static int getRawId(Context ctx, String name) { return getResourceId(ctx, name, "raw"); }

    public static int getArrayId(Context ctx, String name) { return getResourceId(ctx, name, "array"); }
}
