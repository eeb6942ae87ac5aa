/*
 * Static helpers for views and RecyclerViews: scroll duration, screen size, detaching a view from
 * its parent, and finding the first fully visible position for Linear, Grid and StaggeredGrid
 * layout managers.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

public class ViewUtils {

    /**
     * Duration grows with the distance relative to the container and is capped at 500 ms; dx 540
     * in 1080 gives 300, dx 2160 gives 600 capped to 500, and dx 0 gives 0.
     */
    public static int computeScrollDuration(int dx, int containerSize) {
        final int duration = (int) (((float) Math.abs(dx) / containerSize + 1) * 200);
        return dx == 0 ? 0 : Math.min(duration, 500);
    }

    /**
     * Skips -1 entries; if every entry is -1 or the array is empty, Integer.MAX_VALUE is returned.
     * Example: [-1, 3, 1] gives 1.
     */
    private static int minPosition(int[] positions) {
        int minPosition = Integer.MAX_VALUE;
        for (int position : positions) {
            if (position != -1 && position < minPosition) {
                minPosition = position;
            }
        }
        return minPosition;
    }

    /**
     * Uses the display's width and height in pixels through the deprecated Display getters.
     */
    @SuppressWarnings("deprecation")
    public static Point getScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return new Point(manager.getDefaultDisplay().getWidth(),
                manager.getDefaultDisplay().getHeight());
    }

    /**
     * Formats with the default locale.
     */
    public static String formatString(String pattern, int value) {
        return String.format(pattern, value);
    }

    /**
     * Accepts null views and views with no parent; the parent is assumed to be a ViewGroup.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup vg = (ViewGroup) vp;
                vg.removeView(view);
            }
        }
    }


    /**
     * True only for a HeaderFooterAdapter whose first fully visible position is past 0; -1 for no
     * position gives false.
     */
    public static boolean hasVisibleItems(RecyclerView recyclerView) {
        boolean result = false;
        if (recyclerView.getAdapter() instanceof HeaderFooterAdapter) {
            int firstCompleteVisibleItemPosition = findFirstCompletelyVisiblePosition(recyclerView);
            result = (firstCompleteVisibleItemPosition > 0);
        }
        return result;
    }

    public static int findFirstCompletelyVisiblePosition(RecyclerView recyclerView) {
        int position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so this branch and the next run the same
        // call.
        if (layoutManager instanceof GridLayoutManager) {
            position = ((LinearLayoutManager) layoutManager)
                    .findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager)
                    .findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager typedLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // A staggered grid reports one position per span, and the smallest valid one is taken.
            int[] lastPositions = new int[typedLayoutManager.getSpanCount()];
            typedLayoutManager.findFirstCompletelyVisibleItemPositions(lastPositions);
            position = minPosition(lastPositions);
        } else {
            // A null or custom layout manager matches no branch and ends here.
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }

        return position;
    }
}
