/*
 * Draws a divider drawable between RecyclerView items for a vertical or horizontal linear layout.
 * The drawable is the theme's android.R.attr.listDivider, read once in the constructor.
 * getItemOffsets reserves room after each item equal to the drawable's intrinsic height (vertical)
 * or width (horizontal). onDraw then paints the drawable into that room for each attached child,
 * choosing drawVertical or drawHorizontal from the stored orientation.
 */
package com.melvabex.common.pulltorefreshview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A one-entry attribute array, so index 0 of the obtained TypedArray is listDivider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The drawable must be read before recycle, because the TypedArray can't be used
        // afterwards; the Drawable itself stays usable.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    /**
     * Only the LinearLayoutManager HORIZONTAL and VERTICAL constants are accepted and anything
     * else throws, so orientation always holds one of the two.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }


    public void drawVertical(Canvas canvas, RecyclerView parent) {
        // 分割线左右与RecyclerView的一致
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Only attached children are visited, so dividers are drawn just for rows on screen, the
        // last one included. Example: a child with bottom 200, bottomMargin 8 and a divider 2 high
        // gets bounds from top 208 to bottom 210.
        for (int i = 0; i < childCount; i++) {
            // 根据位置信息获取View
            final View child = parent.getChildAt(i);
            // 获取View的LayoutParams
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 上边界为View的底部 + bottomMargin
            final int top = child.getBottom() + params.bottomMargin;
            // 下边界根据Drawable的固有高度决定
            final int bottom = top + divider.getIntrinsicHeight();
            // 设置分割线的左右上下边界后绘制
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }


    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        // The horizontal case mirrors the vertical one and spans the parent's content height.
        // Example: a child with right 300, rightMargin 0 and a divider 1 wide gets left 300 and
        // right 301.
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // 根据位置信息获取View
            final View child = parent.getChildAt(i);
            // 获取View的LayoutParams
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 左边界为View的右边 + rightMargin
            final int left = child.getRight() + params.rightMargin;
            // 右边界根据Drawable的固有宽度决定
            final int right = left + divider.getIntrinsicWidth();
            // 设置分割线的左右上下边界后绘制
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * The offset is the same for every position, so the last item also gets a trailing gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // 设置绘制分割线的内容边界
        // 竖向时在底部留出分割线高度，横向时在右侧留出分割线宽度
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * onDraw paints before the children are drawn, so any divider pixels overlapping a child would
     * be hidden under it.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        // 由于分割线是位于内容边界中的，所以实际绘制分割线在此处实现
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }

}
