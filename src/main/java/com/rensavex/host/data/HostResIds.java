/*
 * Collects the string names of resources used by a floating window: its layouts, its left and
 * right backgrounds, and the ids of its list, close buttons and item views. The constants are
 * grouped into nested final classes by kind.
 */
package com.rensavex.host.data;

/**
 * Has only nested constant holders and no fields or methods of its own.
 */
public class HostResIds {
    /**
     * Layout names for the floating box and for one row of its list.
     */
    public static final class FloatLayoutRes {
        /**
         * 悬浮盒子布局
         */
        public final static String LAYOUT_FLOAT = "my_host_layout_float";
        /**
         * 悬浮盒子列表子项布局
         */
        public final static String LAYOUT_FLOAT_ITEM = "my_host_layout_float_item";
    }

    /**
     * Background shapes, with one variant for each side.
     */
    public static final class FloatBgRes {
        /**
         * 悬浮球-左侧背景
         */
        public final static String FLOAT_BG_LEFT = "my_host_shape_float_bg_left";
        /**
         * 悬浮球-右侧背景
         */
        public final static String FLOAT_BG_RIGHT = "my_host_shape_float_bg_right";
    }

    /**
     * View ids inside the float layouts, covering the list, a close button for each side, and the
     * icon, text and mark views of each item. Because these are plain strings, the build does not
     * check them against any resource.
     */
    public static final class FloatListRes {
        /**
         * 悬浮球-列表
         */
        public final static String FLOAT_LIST_VIEW = "my_host_float_list_view";
        /**
         * 悬浮球-关闭按钮-左侧
         */
        public final static String FLOAT_CLOSE_BTN_LEFT = "my_host_float_close_btn_left";
        /**
         * 悬浮球-关闭按钮-右侧
         */
        public final static String FLOAT_CLOSE_BTN_RIGHT = "my_host_float_close_btn_right";
        /**
         * 悬浮球-子项-图标View
         */
        public final static String ITEM_ICON = "my_host_item_iv";
        /**
         * 悬浮球-子项-文字View
         */
        public final static String ITEM_TEXT = "my_host_item_tv";
        /**
         * 悬浮球-子项-标签View
         */
        public final static String ITEM_MARK_ICON = "my_host_item_mark_iv";
    }
}
