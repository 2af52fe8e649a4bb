/*
 * A horizontal bar with a left icon, a left text and a right icon, whose child views are created
 * only when setUp is called, not in the constructors. setUp stores the activity and the click
 * listener, then inflates the layout named by getLayoutResName, finds the three children by
 * resource name and adds the layout to fill the bar. Until setUp runs, the child fields are null,
 * so the setters below do nothing and the getters return null. Each setter returns the bar so
 * calls can be chained.
 */
package com.rensavex.core.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavex.common.util.ResUtil;
import com.rensavex.common.util.StringUtils;

/**
 * 这是一个标题栏控件，用于标题栏的创建和设置
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {
    /**
     * Used only to look up drawable ids by name in setLeftIcon and setRightIcon, so it stays null
     * until setUp.
     */
    private Activity activity;
    
    /**
     * 这是一个回调接口，如果需要监听标题栏的点击时实现这个接口即可
     */
    public interface OnTitleBarClickListener {
        /** 左边控件的点击事件 */
        void onLeftClick();

        /** 右边控件的点击事件 */
        void onRightClick();
    }

    private OnTitleBarClickListener listener;

    /** 标题栏左侧返回控件 */
    private ImageView leftIv;

    /** 标题栏右侧控件 */
    private ImageView rightIv;

    /** 标题栏左侧文字 */
    private TextView leftTv;

    /**
     * 这是标题栏的构造函数
     *
     * @param context 上下文
     */
    public TitleBar(Context context) {
        this(context, null);
    }

    /**
     * 这是标题栏的构造函数
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 这是标题栏的构造函数
     *
     * @param context  上下文
     * @param attrs    属性集
     * @param defStyle 定义样式
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 这是一个私有的用于初始化界面控件的方法
     */
    private void initViews() {
        // A layout supplied by a subclass must still contain views named my_title_bar_left_iv,
        // my_title_bar_left_tv and my_title_bar_right_iv, since each lookup result is used right
        // away to set this bar as its click listener.
        View view = ResUtil.inflateLayout(getContext(), getLayoutResName(),
                (ViewGroup) null);
        leftIv = ResUtil.findView(view, "my_title_bar_left_iv");
        leftIv.setOnClickListener(this);

        leftTv = ResUtil.findView(view, "my_title_bar_left_tv");
        leftTv.setOnClickListener(this);

        rightIv = ResUtil.findView(view, "my_title_bar_right_iv");
        rightIv.setOnClickListener(this);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The inflated layout becomes a child that fills this bar; calling setUp again would add a
        // second copy and point the fields at that copy's views.
        addView(view, params);
    }

    /**
     * 这是一个用于供继承该类的子类覆写的方法，用于指定要使用的资源文件，如果不覆写的话就使用的是{@code my_title_bar}
     * 这个资源文件
     *
     * @return 标题栏的资源文件
     */
    protected String getLayoutResName() {
        return "my_title_bar";
    }

    /**
     * 这是{@link OnClickListener}接口的方法实现，用于实现对左侧控件和右侧控件的点击监听
     *
     * @param v 当前被点击的View
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Both the left icon and the left text report a left click, and clicks made while no
            // listener is set are ignored.
            if (v.equals(leftIv) || v.equals(leftTv)) {
                listener.onLeftClick();
            } else if (v.equals(rightIv)) {
                listener.onRightClick();
            }
        }
    }

    /**
     * 这是用于设置标题栏的监听器并初始化控件的方法
     *
     * @param act      所属的Activity，用于加载图标资源
     * @param listener 监听器对象，如果不需要监听左侧控件点击和右侧控件点击可以传值为null
     */
    public void setUp(Activity act, OnTitleBarClickListener listener) {
        this.activity = act;
        this.listener = listener;
        // The listener and activity are stored before inflation, so the children can report clicks
        // and load icons as soon as they exist.
        initViews();
    }

    /**
     * 这是用于设置左侧控件图标的方法
     *
     * @param iconResName 图标资源的名称
     */
    public TitleBar setLeftIcon(String iconResName) {
        if (leftIv != null) {
            // Setting an image also makes the icon visible, so an icon hidden by the layout or by
            // setLeftIconVisible(false) shows again.
            leftIv.setImageResource(ResUtil.getDrawableId(activity, iconResName));
            leftIv.setVisibility(VISIBLE);
        }
        return this;
    }

    /**
     * 设置左侧的文本
     *
     * @param text 文本内容
     * @return 自身的title
     */
    public TitleBar setLeftText(String text) {
        if (leftTv != null) {
            // Text that StringUtils.isEmpty accepts hides the label instead of showing it blank.
            if (StringUtils.isEmpty(text)) {
                leftTv.setVisibility(GONE);
            } else {
                leftTv.setText(text);
                leftTv.setVisibility(VISIBLE);
            }
        }
        return this;
    }

    /**
     * 这是用于设置右侧控件图标的方法
     *
     * @param iconResName 图标资源的名称
     */
    public TitleBar setRightIcon(String iconResName) {
        if (rightIv != null) {
            rightIv.setImageResource(ResUtil.getDrawableId(activity, iconResName));
            rightIv.setVisibility(VISIBLE);
        }
        return this;
    }

    /**
     * 这是用于设置标题栏左侧控件是否显示的方法
     *
     * @param visible 左侧控件是否显示
     */
    public TitleBar setLeftIconVisible(boolean visible) {
        if (leftIv != null) {
            leftIv.setVisibility(visible ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 设置左边的文本是否显示
     *
     * @param visible 是否显示
     * @return 标题栏
     */
    public TitleBar setLeftTextVisible(boolean visible) {
        if (leftTv != null) {
            leftTv.setVisibility(visible ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 设置左边返回按钮和文本是否显示
     *
     * @param visible 是否显示
     * @return 标题栏
     */
    public TitleBar setLeftVisible(boolean visible) {
        // Unlike setLeftIconVisible and setLeftTextVisible, this switches both left views
        // together.
        if (leftIv != null) {
            leftIv.setVisibility(visible ? VISIBLE : GONE);
        }
        if (leftTv != null) {
            leftTv.setVisibility(visible ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 这是用于设置标题栏右侧控件是否显示的方法
     *
     * @param visible 右侧控件是否显示
     */
    public TitleBar setRightIconVisible(boolean visible) {
        if (rightIv != null) {
            rightIv.setVisibility(visible ? VISIBLE : GONE);
        }

        return this;
    }

    /**
     * 这是用于获取标题栏左侧返回控件的方法
     *
     * @return 标题栏左侧返回控件
     */
    public ImageView getLeftIv() {
        return leftIv;
    }

    /**
     * 这是用于获取标题栏右侧控件的方法
     *
     * @return 标题栏右侧控件
     */
    public ImageView getRightIv() {
        return rightIv;
    }

    /**
     * 获取标题栏左侧文字控件
     *
     * @return 标题栏左侧文字
     */
    public TextView getLeftTv() {
        return leftTv;
    }

}
