/*
 * Builds and styles Android views in code. It sets backgrounds across API levels, makes empty
 * LinearLayouts sized in dp for use as divider lines or spacers, creates pressed and focused state
 * selectors for drawables and colors, and applies a font from the assets. The color selector is
 * built with the nested ColorStateListBuilder, which collects state sets and colors in matching
 * order.
 */
package com.rensavex.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {
    
    public static void setBackground(View view, Drawable drawable) {

        // setBackground exists only from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void setBackgroundRes(View view, int resId) {

        // Loads the drawable through the view's context resources, then applies it with the same
        // API-level switch as setBackground.
        Drawable drawable = view.getContext().getResources().getDrawable(resId);
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 生成水平细线
     * @param height 高度（dp）
     */
    public static LinearLayout createHorizontalLine(Context context, int height){
        // The line is an empty LinearLayout; without a color it has no background and only takes
        // up space. It matches the parent's width, and its height is converted from dp by
        // DisplayUtils.dpToPx.
        LinearLayout emptyLayout = new LinearLayout(context);
        LayoutParams emptyLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, height));
        emptyLayout.setLayoutParams(emptyLayoutParams);
        return emptyLayout;
    }

    /**
     * 生成垂直细线
     * @param width 宽度（dp）
     */
    public static LinearLayout createVerticalLine(Context context, int width){
        // Works like the horizontal version with the axes swapped: the width is given in dp and
        // the height fills the parent.
        LinearLayout emptyLayout = new LinearLayout(context);
        LayoutParams emptyLayoutParams = new LayoutParams(DisplayUtils.dpToPx(context, width), LayoutParams.MATCH_PARENT);
        emptyLayout.setLayoutParams(emptyLayoutParams);
        return emptyLayout;
    }

    /**
     * 生成水平细线
     * @param height 高度（dp）
     * @param color 颜色
     */
    public static LinearLayout createHorizontalLine(Context context, int height, int color){
        LinearLayout emptyLayout = new LinearLayout(context);
        LayoutParams emptyLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, height));
        emptyLayout.setLayoutParams(emptyLayoutParams);
        emptyLayout.setBackgroundColor(color);
        return emptyLayout;
    }

    /**
     * 生成垂直细线
     * @param width 宽度（dp）
     * @param color 颜色
     */
    public static LinearLayout createVerticalLine(Context context, int width, int color){
        LinearLayout emptyLayout = new LinearLayout(context);
        LayoutParams emptyLayoutParams = new LayoutParams(DisplayUtils.dpToPx(context, width), LayoutParams.MATCH_PARENT);
        emptyLayout.setLayoutParams(emptyLayoutParams);
        emptyLayout.setBackgroundColor(color);
        return emptyLayout;
    }

    /**
     * 创建图片选择器
     */
    public static StateListDrawable createSelector(Context context, int unselectDrawable, int selectDrawable) {

        // Resolves both resource ids to drawables and passes them to the Drawable overload.
        Drawable unselect = context.getResources().getDrawable(unselectDrawable);
        Drawable select = context.getResources().getDrawable(selectDrawable);
        return createSelector(unselect, select);
    }

    /**
     * 创建图片选择器
     */
    public static StateListDrawable createSelector(Drawable unselectDrawable, Drawable selectDrawable) {
        // StateListDrawable uses the first state set that the view's state matches, so the order
        // decides the result. Pressed or focused while enabled shows selectDrawable, enabled alone
        // shows unselectDrawable, focused while disabled shows selectDrawable, and the empty set
        // is the fallback. For example, an enabled, focused view matches the second entry before
        // the third; if the enabled-only entry came first, the focus image would never show.
        StateListDrawable imgListSelector = new StateListDrawable();
        imgListSelector.addState(new int[] {
                android.R.attr.state_pressed, android.R.attr.state_enabled
        }, selectDrawable);
        imgListSelector.addState(new int[] {
                android.R.attr.state_focused, android.R.attr.state_enabled
        }, selectDrawable);
        imgListSelector.addState(new int[] {
                android.R.attr.state_enabled
        }, unselectDrawable);
        imgListSelector.addState(new int[] {
                android.R.attr.state_focused
        }, selectDrawable);
        imgListSelector.addState(new int[] {}, unselectDrawable);
        return imgListSelector;
    }

    /**
     * 创建ColorStateList
     * @param unselectColor 未选择时的颜色
     * @param selectColor 选择时的颜色
     * @return 颜色选择器
     */
    public static ColorStateList createColorStateList(int unselectColor, int selectColor) {
        // Uses the same state order as createSelector, and ColorStateList also takes the first
        // matching set, so the colors follow the same pressed and focused rules as the drawables.
        ColorStateListBuilder statelistcolor = new ColorStateListBuilder();
        statelistcolor.addState(new int[]{
                android.R.attr.state_pressed, android.R.attr.state_enabled
        }, selectColor);
        statelistcolor.addState(new int[]{
                android.R.attr.state_focused, android.R.attr.state_enabled
        }, selectColor);
        statelistcolor.addState(new int[]{
                android.R.attr.state_enabled
        }, unselectColor);
        statelistcolor.addState(new int[]{
                android.R.attr.state_focused
        }, selectColor);
        statelistcolor.addState(new int[]{}, unselectColor);

        return new ColorStateList(statelistcolor.getStateSets(), statelistcolor.getColors());
    }
    
    /**
     * w and h are in dp and are converted with DisplayUtils.dpToPx; the layout has no background
     * and only takes up space.
     */
    public static LinearLayout createBlankLayout(Context context, int w, int h) {
        LinearLayout emptyLayout = new LinearLayout(context);
        LayoutParams emptyLayoutParams = new LayoutParams(
                DisplayUtils.dpToPx(context, w), DisplayUtils.dpToPx(context, h));
        emptyLayout.setLayoutParams(emptyLayoutParams);
        return emptyLayout;
    }

    /**
     * 生成空白layout
     * @param w (dp)
     * @param h (dp)
     * @param color 颜色
     */
    public static LinearLayout createBlankLayout(Context context, int w, int h, int color) {
        LinearLayout emptyLayout = new LinearLayout(context);
        LayoutParams emptyLayoutParams = new LayoutParams(
                DisplayUtils.dpToPx(context, w), DisplayUtils.dpToPx(context, h));
        emptyLayout.setLayoutParams(emptyLayoutParams);
        emptyLayout.setBackgroundColor(color);
        return emptyLayout;
    }

    public static void setFont(Context context, TextView textView, String fontPath){
        // A null context or view, or an empty font path, returns without changing the text view.
        if(context == null || textView == null) return;
        if(TextUtils.isEmpty(fontPath)) return;

        Typeface face = Typeface.createFromAsset(context.getAssets(), fontPath);
        textView.setTypeface(face);
    }
    
    /**
     * Keeps states and colors in two parallel lists, where entry i of one pairs with entry i of
     * the other. addState is the only method that adds to them, so both lists always have the same
     * size.
     */
    private static class ColorStateListBuilder {

        private List<int[]> stateSets = new ArrayList<int[]>();
        private List<Integer> colors = new ArrayList<Integer>();

        public void addState(int[] stateSet, int color) {

            this.stateSets.add(stateSet);
            this.colors.add(color);
        }

        public int[][] getStateSets() {
            int size = stateSets.size();
            // Copies the array references, not the state arrays themselves, into the int[][] that
            // ColorStateList takes.
            int[][] states = new int[size][];
            for(int i = 0;i < size;i++){
                states[i] = stateSets.get(i);
            }

            return states;
        }

        public int[] getColors() {
            int size = colors.size();
            // Unboxes the Integer colors into the primitive array that ColorStateList needs.
            int[] color = new int[size];
            for(int i = 0;i < size;i++){
                color[i] = colors.get(i);
            }

            return color;
        }
    }
}
