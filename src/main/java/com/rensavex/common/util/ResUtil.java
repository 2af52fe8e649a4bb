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
     * @param mContext   上下文
     * @param resourceName  资源名称
     * @param resourceType  资源类型
     */
    public static int getResourceId(Context mContext, String resourceName, String resourceType) {
        Resources localResources = mContext.getResources();
        int id = 0;

        String pkgName = mContext.getPackageName();
        try {
            id = localResources.getIdentifier(resourceName, resourceType, pkgName);
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * 获取当前String资源
     */
    public static String getString2(Context paramContext, String paramString) {
        String str = "";
        try {
            str = paramContext.getResources().getString(getResourceId(paramContext, paramString, TYPE_STRING));
        } catch (Resources.NotFoundException e) {
        }
        return str;
    }

    public static String getFormattedString(Context paramContext, String paramString,Object... args) {
        String str = "";
        try {
            str = paramContext.getResources().getString(getResourceId(paramContext, paramString, TYPE_STRING),args);
        } catch (Resources.NotFoundException e) {
        }
        return str;
    }
    /**
     * 获取String的id
     */
    public static int getStringId(Context paramContext, String paramString) {
        int i = 0;
        try {
            i = getResourceId(paramContext, paramString, TYPE_STRING);
        } catch (Resources.NotFoundException e) {
        }
        return i;
    }

    /**
     * 获取当前drawable
     */
    public static Drawable getDrawable2(Context paramContext, String paramString) {
        Drawable localDrawable = null;
        try {
            localDrawable = paramContext.getResources().getDrawable(getDrawableId(paramContext, paramString));
        } catch (Resources.NotFoundException e) {
        }
        return localDrawable;
    }

    /**
     * 获取当前drawable的id
     */
    public static int getDrawableId(Context paramContext, String paramString) {
        int i = 0;
        try {
            i = getResourceId(paramContext, paramString, TYPE_DRAWABLE);
        } catch (Resources.NotFoundException e) {
        }
        return i;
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

        return (T) resView;
    }

    /**
     * 根据布局名称，获取布局
     * @param context 上下文
     */
    public static <T extends View> T inflateLayout(Context context, String resource,ViewGroup root) {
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
            resView = parent.findViewById(rId);
        } catch (Exception e) {
        }

        return resView;
    }


    public static int getColor2(Context paramContext, String paramString) {
        int mColor=getColorId(paramContext,paramString);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            return paramContext.getColor(mColor);
        }else {
            return paramContext.getResources().getColor(mColor);
        }
    }

    public static ColorStateList getColorStateList2(Context paramContext, String paramString) {
        int mColor=getColorId(paramContext,paramString);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            return paramContext.getColorStateList(mColor);
        }else {
            return paramContext.getResources().getColorStateList(mColor);
        }
    }

    public static int getViewId(Context paramContext, String paramString) {
        int i = 0;
        try {
            i = getResourceId(paramContext, paramString, TYPE_ID);
        } catch (Resources.NotFoundException e) {
        }
        return i;
    }

    public static int getLayoutId(Context paramContext, String paramString) {
        int i = 0;
        try {
            i = getResourceId(paramContext, paramString, TYPE_LAYOUT);
        } catch (Resources.NotFoundException e) {
        }
        return i;
    }

    public static int getStyleId(Context paramContext, String paramString) {
        int i = 0;
        try {
            i = getResourceId(paramContext, paramString, TYPE_STYLE);
        } catch (Resources.NotFoundException e) {
        }
        return i;
    }

    public static int getAnimId(Context paramContext, String paramString) {
        int i = 0;
        try {
            i = getResourceId(paramContext, paramString, TYPE_ANIM);
        } catch (Resources.NotFoundException e) {
        }
        return i;
    }

    public static int getColorId(Context paramContext, String paramString) {
        int i = 0;
        try {
            i = getResourceId(paramContext, paramString, TYPE_COLOR);
        } catch (Resources.NotFoundException e) {
        }
        return i;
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
            v.setVisibility(isGone ? View.GONE : View.INVISIBLE);
        }
    }

    // 以下为上面方法的其他调用形式
    public static String getString(Context ctx, String name) { return getString2(ctx, name); }

    public static int getColor(Context ctx, String name) { return getColor2(ctx, name); }

    public static Drawable getDrawable(Context ctx, String name) { return getDrawable2(ctx, name); }

    public static ColorStateList getColorStateList(Context ctx, String name) { return getColorStateList2(ctx, name); }

    public static <T extends View> T findViewByName(View parent, String name) { return findView(parent, name); }

    public static <T extends View> T findChildView(View parent, String name) { return findView(parent, name); }

    public static <T extends View> T findView(Activity activity, String name) { return findActivityView(activity, name); }

    public static <T extends View> T inflateView(Context ctx, String name, ViewGroup root) { return inflateLayout(ctx, name, root); }

    public static int getDimenId(Context ctx, String name) { return getResourceId(ctx, name, "dimen"); }

    public static int getRawId(Context ctx, String name) { return getResourceId(ctx, name, "raw"); }

    public static int getArrayId(Context ctx, String name) { return getResourceId(ctx, name, "array"); }
}
