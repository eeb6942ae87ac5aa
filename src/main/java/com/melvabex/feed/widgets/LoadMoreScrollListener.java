/*
 * Starts paging when a RecyclerView stops scrolling at its end. The constructor registers itself
 * as a scroll listener and tells the LoadMoreWrapper the layout type (2 for grid, 1 for linear)
 * and, for grids, the span count. When the list becomes idle with the last position fully visible,
 * it sets a loading flag, mirrors it to the wrapper and calls OnLoadMoreListener. No further load
 * starts until resetLoading is called.
 */
package com.melvabex.feed.widgets;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private LoadMoreWrapper wrapper;
    private RecyclerView.LayoutManager layoutManager;
    private OnLoadMoreListener loadMoreListener;
    
    private boolean loading = false;
    private boolean loadMoreEnabled = true;

    public LoadMoreScrollListener(RecyclerView recyclerView, LoadMoreWrapper wrapper) {
        layoutManager = recyclerView.getLayoutManager();
        this.wrapper = wrapper;
        if (layoutManager instanceof GridLayoutManager) {
            this.wrapper.setLayoutManagerType(2);
            this.wrapper.setSpanCount(((GridLayoutManager) layoutManager).getSpanCount());
        } else if (layoutManager instanceof LinearLayoutManager) {
            this.wrapper.setLayoutManagerType(1);
        }

        recyclerView.addOnScrollListener(this);
    }

    /**
     * Must be called after each load finishes or fails, otherwise onScrollStateChanged never
     * starts another load.
     */
    public void resetLoading() {
        loading = false;
        wrapper.setLoading(false);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * Forwards to the wrapper only on a real change, so repeated calls with the same value leave
     * it alone.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        if (this.loadMoreEnabled != loadMoreEnabled) {
            this.loadMoreEnabled = loadMoreEnabled;
            wrapper.setLoadMoreEnabled(loadMoreEnabled);
        }
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
        if (!loadMoreEnabled){
            return;
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading) {

            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // Makes the last position span the whole row; the lookup is installed again on
                // every idle check.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (loadMoreEnabled && position == layoutManager.getItemCount() - 1) ?
                                gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }

            // GridLayoutManager extends LinearLayoutManager, so grids also reach this branch.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int itemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                // When the position before the last is the lowest fully visible one, the last row
                // is only partly shown, and the content is scrolled back by the gap below that
                // item so it sits on the bottom edge.
                if (itemPosition == layoutManager.getItemCount() - 2) {
                    //防止footer 和最后一个item离得太远

                    int firstItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    View lastVisibleView = linearLayoutManager.findViewByPosition(itemPosition);

                    if (lastVisibleView != null) {
                        // Gap under the item, e.g. height 1920, padding 0, item bottom 1700 gives
                        // 220.
                        int scrollOff = recyclerView.getHeight() - recyclerView.getPaddingBottom() - lastVisibleView.getBottom();
                        // No scroll back when the first item is fully visible, that is when the
                        // list is at its top.
                        if (scrollOff > 0 && firstItemPosition != 0) {
                            recyclerView.smoothScrollBy(0, -scrollOff);
                        }
                    }

                } else if (itemPosition == layoutManager.getItemCount() - 1) {
                    // Set before calling the listener so a later idle event cannot start a second
                    // load while this one runs.
                    loading = true;
                    wrapper.setLoading(true);
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }


}
