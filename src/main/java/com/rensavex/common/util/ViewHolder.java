/*
 * Inflates a named layout once per row, stores the holder in the root view's tag, and caches child
 * views by resource name. get either builds a new holder or reads one back from a recycled view,
 * and findView looks each child up at most once while it is found.
 */
package com.rensavex.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ViewHolder {

    private static final String TAG = Logger.makeTag("ViewHolder");
    private final Map<String, View> views = new HashMap<>();
    private View rootView;

    private ViewHolder(Context context, ViewGroup parent, String layoutResName) {

        rootView = ResUtil.inflateLayout(context, layoutResName, parent);

        // get relies on this tag to recover the holder from a recycled convertView.
        rootView.setTag(this);
    }

    /**
     * 获取 ViewHolder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, String layoutResName) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutResName);
        } else {
            // A recycled view keeps its original holder, so layoutResName and parent are ignored
            // here.
            holder = (ViewHolder) convertView.getTag();
        }

        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(String resName) {
        View view = views.get(resName);
        if (view == null) {
            view = ResUtil.findView(rootView, resName);
            views.put(resName, view);
        }

        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    /**
     * 获取 rootView
     */
    public View getRootView() {
        return rootView;
    }
}
