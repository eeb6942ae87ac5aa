/*
 * Lets a RecyclerView wrap its content. When either dimension is not EXACTLY, onMeasure pulls each
 * child from the recycler, measures it with measureItem and sums sizes along the orientation,
 * stopping once a bounded size is filled. measuredSize is a shared buffer holding the last child's
 * size; initMeasuredSize seeds it and setOrientation resets it, so a child that cannot be fetched
 * counts with the previous size. markInsetsDirty relies on reflection and is switched off for all
 * instances after one failure. When built with a RecyclerView, onMeasure also sets that view's
 * over-scroll mode.
 */
package com.melvabex.feed.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

public class ScrollLinearLayoutManager extends LinearLayoutManager {
    private final int[] measuredSize = new int[2];
    private final RecyclerView recyclerView;
    /**
     * Pixel size assumed along the scroll axis before any child has been measured.
     */
    private int defaultSize = 100;
    /**
     * Taken from the RecyclerView at construction; only OVER_SCROLL_IF_CONTENT_SCROLLS makes
     * onMeasure change the mode on the view.
     */
    private int overScrollMode = View.OVER_SCROLL_ALWAYS;
    private final Rect tmpRect = new Rect();
    private boolean skipMeasure;
    /**
     * Static, so a failed lookup disables reflection for every instance in the process.
     */
    private static boolean reflectionEnabled = true;
    private static Field insetsDirtyField = null;

    /**
     * Without a RecyclerView the over-scroll mode is never adjusted.
     */
    public ScrollLinearLayoutManager(Context context) {
        super(context);
        recyclerView = null;
    }

    public ScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        recyclerView = null;
    }

    public ScrollLinearLayoutManager(RecyclerView rv) {
        super(rv.getContext());
        this.recyclerView = rv;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    public ScrollLinearLayoutManager(RecyclerView rv, int orientation, boolean reverseLayout) {
        super(rv.getContext(), orientation, reverseLayout);
        this.recyclerView = rv;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    public static int makeUnspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private void measureEmptyItem(int position) {
    }

    /**
     * Seeds the buffer only while both entries are zero, i.e. the first time or after an
     * orientation change; a vertical list starts with the full width and a 100 px height.
     */
    private void initMeasuredSize(int widthSize, int heightSize, boolean vertical) {
        if (measuredSize[0] == 0 && measuredSize[1] == 0) {
            if (vertical) {
                measuredSize[0] = widthSize;
                measuredSize[1] = defaultSize;
            } else {
                measuredSize[0] = defaultSize;
                measuredSize[1] = heightSize;
            }

        }
    }

    /**
     * Sets the private mInsetsDirty flag so calculateItemDecorationsForChild recomputes the
     * decoration insets instead of using cached ones; the Field is looked up once and kept.
     */
    private static void markInsetsDirty(RecyclerView.LayoutParams lp) {
        if (reflectionEnabled) {
            try {
                if (insetsDirtyField == null) {
                    insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                    insetsDirtyField.setAccessible(true);
                }
                insetsDirtyField.set(lp, true);
            } catch (NoSuchFieldException e) {
                disableReflection();
            } catch (IllegalAccessException e) {
                disableReflection();
            }

        }
    }

    /**
     * Leaves measureSize untouched when the position is out of range, so the caller reuses the
     * previous child's size.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int width, int height, int[] measureSize) {
        View view;
        try {
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        final int widthUsed = getPaddingLeft() + getPaddingRight();
        final int heightUsed = getPaddingTop() + getPaddingBottom();
        final int horizontalInsets = lp.leftMargin + lp.rightMargin;
        final int verticalInsets = lp.topMargin + lp.bottomMargin;
        // Marked before measuring so decorations are fresh for this pass, and again after so the
        // real layout pass recomputes them as well.
        markInsetsDirty(lp);
        calculateItemDecorationsForChild(view, tmpRect);
        final int decorInsetsWidth = getRightDecorationWidth(view) + getLeftDecorationWidth(view);
        final int decorInsetsHeight = getTopDecorationHeight(view) + getBottomDecorationHeight(view);

        // Padding, margins and decorations are subtracted from the available size; the last
        // argument tells getChildMeasureSpec whether this axis scrolls.
        final int widthSpec = getChildMeasureSpec(width, widthUsed + horizontalInsets +
                decorInsetsWidth, lp.width,
                canScrollHorizontally());
        final int heightSpec = getChildMeasureSpec(height, heightUsed + verticalInsets +
                decorInsetsHeight, lp.height,
                canScrollVertically());

        view.measure(widthSpec, heightSpec);
        // Stored sizes include decorations and margins, matching the space each child takes in the
        // list.
        measureSize[0] = getDecoratedMeasuredWidth(view) + lp.leftMargin +
                lp.rightMargin;
        measureSize[1] = getDecoratedMeasuredHeight(view) + lp.bottomMargin +
                lp.topMargin;
        markInsetsDirty(lp);
        // The view goes back to the recycler so the real layout can reuse it.
        recycler.recycleView(view);
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // Each flag is true when its spec is EXACTLY or AT_MOST, meaning a size bound exists.
        boolean widthUnspecified = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean heightUnspecified = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean widthExactly = widthMode == View.MeasureSpec.EXACTLY;
        boolean heightExactly = heightMode == View.MeasureSpec.EXACTLY;
        int unspecified = makeUnspecifiedSpec();
        // Only EXACTLY in both dimensions skips this and uses the default measuring.
        if (!widthExactly || !heightExactly) {
            // 1 is LinearLayoutManager.VERTICAL.
            boolean vertical = this.getOrientation() == 1;
            this.initMeasuredSize(widthSize, heightSize, vertical);
            int width = 0;
            int height = 0;

            recycler.clear();
            int stateItemCount = state.getItemCount();
            int adapterItemCount = this.getItemCount();

            // Positions past the state's item count go to measureEmptyItem, which does nothing, so
            // they add the last measured size again.
            for (int i = 0; i < adapterItemCount; i++) {
                if (vertical) {

                    if (!this.skipMeasure) {
                        if (i < stateItemCount) {
                            this.measureItem(recycler, i, widthSize, unspecified, this.measuredSize);
                        } else {
                            this.measureEmptyItem(i);
                        }
                    }

                    // Vertically, heights add up and the first child's width becomes the list's
                    // content width.
                    height += this.measuredSize[1];
                    if (i == 0) {
                        width = this.measuredSize[0];
                    }

                    // Stops once the bound is reached, e.g. a 600 px AT_MOST height with 250 px
                    // items stops after three items at 750.
                    if (heightUnspecified && height >= heightSize) {
                        break;
                    }
                } else {
                    if (!this.skipMeasure) {
                        if (i < stateItemCount) {
                            this.measureItem(recycler, i, unspecified, heightSize, this.measuredSize);
                        } else {
                            this.measureEmptyItem(i);
                        }
                    }

                    width += this.measuredSize[0];
                    if (i == 0) {
                        height = this.measuredSize[1];
                    }

                    if (widthUnspecified && width >= widthSize) {
                        break;
                    }
                }
            }

            int measuredWidth;
            if (widthExactly) {
                measuredWidth = widthSize;
            } else {
                // Padding is added to the summed size, which is then clamped to a bounded spec; in
                // the example above, 750 with zero padding becomes 600.
                measuredWidth = this.getPaddingLeft() + this.getPaddingRight() + width;
                if (widthUnspecified) {
                    measuredWidth = Math.min(measuredWidth, widthSize);
                }
            }

            int measuredHeight;
            if (heightExactly) {
                measuredHeight = heightSize;
            } else {
                measuredHeight = this.getPaddingTop() + this.getPaddingBottom() + height;
                if (heightUnspecified) {
                    measuredHeight = Math.min(measuredHeight, heightSize);
                }
            }

            this.setMeasuredDimension(measuredWidth, measuredHeight);
            if (this.recyclerView != null && this.overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
                // scroll is true when the axis spec is UNSPECIFIED or the content is smaller than
                // the bound; e.g. 450 of 600 gives NEVER, a full 600 gives ALWAYS.
                boolean scroll = vertical && (!heightUnspecified || measuredHeight < heightSize) || !vertical && (!widthUnspecified || measuredWidth < widthSize);
                // content fits within the bounds: disable over-scroll
                ViewCompat.setOverScrollMode(this.recyclerView, scroll ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
            }
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    @Override
    public void setOrientation(int orientatio) {
        // Zeroing the buffer on an orientation change lets initMeasuredSize seed it again for the
        // new axis.
        if (measuredSize != null)
            if (this.getOrientation() != orientatio) {
                measuredSize[0] = 0;
                measuredSize[1] = 0;
            }

        super.setOrientation(orientatio);
    }
}
