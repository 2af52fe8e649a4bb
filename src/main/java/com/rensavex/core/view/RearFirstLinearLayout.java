/*
 * Lays out a horizontal LinearLayout's children rear first: after the normal LinearLayout measure,
 * each child from last to first is re-measured with an AT_MOST width equal to the space left of
 * the child after it, so rear children keep their width and front ones take what remains. The
 * layout's width then shrinks to the children's total when that fits, capped at the spec size
 * otherwise. Vertical layouts keep the plain result.
 */
package com.rensavex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 倒序布局-从后往前计算View的长度
 */
public class RearFirstLinearLayout extends LinearLayout
{

    public RearFirstLinearLayout(Context context)
    {
        this(context, null);
    }

    public RearFirstLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 先测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 水平
        if (isHorizontal())
        {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = getMeasuredHeight();
            int count = getChildCount();
            int preComputeWidth = 0; // 子View预测宽度

            // 剩余可用宽度
            int lineWidth = width;//定义的width是父容器的宽度

            // 记录每个孩子的坐标
            leftEdge = 0;
            rightEdge = 0;
            top = 0;
            bottom = 0;

            // Example: width 300, no padding or margins, children wanting 100, 150, 120. Index 2
            // spans 180–300, index 1 gets AT_MOST 180 and spans 30–180, and index 0 gets AT_MOST
            // 30; for a child honouring AT_MOST the total is 300, which fits, so the measured
            // width is 300.
            for (int i = count - 1; i >= 0; i--)
            {
                View child = getChildAt(i);
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        lineWidth, MeasureSpec.AT_MOST);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED);

                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child
                        .getLayoutParams();

                // 累加预测宽度
                preComputeWidth += (params.leftMargin + childWidth + params.rightMargin);
                rightEdge = computeRightEdge(i, count, width);
                leftEdge = rightEdge - childWidth - params.leftMargin - params.rightMargin;

                bottom = top + childHeight;
                // The next, earlier child may use at most the space left of this one.
                lineWidth = leftEdge;
            }

            if (preComputeWidth <= width) {
                this.setMeasuredDimension(preComputeWidth, height);
            } else {
                this.setMeasuredDimension(width, height);
            }

        }

    }

    /**
     * 控件是否是水平排列
     */
    private boolean isHorizontal()
    {
        return getOrientation() == HORIZONTAL;
    }

    /**
     * 记录每个孩子的坐标
     */
    int leftEdge, rightEdge, top, bottom;

    public int computeRightEdge(int index, int count, int width) {
        int rightEdge;
        if (index < count - 1) {
            View child = getChildAt(index + 1);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child
                    .getLayoutParams();
            // Recursion walks right from index, subtracting each later child's measured width and
            // margins from the content width, so each call recurses once per child after index.
            rightEdge = computeRightEdge(index + 1, count, width) - child.getMeasuredWidth() - params.leftMargin - params.rightMargin;
        } else {
            rightEdge = width - getPaddingLeft() - getPaddingRight();
        }
        return rightEdge;
    }

}
