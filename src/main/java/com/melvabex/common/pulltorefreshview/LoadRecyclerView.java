package com.melvabex.common.pulltorefreshview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks its listener for the next page when the last item comes into view.
 * setNoMore stops those requests until resetMore; a list that shrinks (a refresh) starts the page
 * count again.
 */
public class LoadRecyclerView extends RecyclerView {

    private final EndlessScrollListener scrollListener = new EndlessScrollListener();
    private int lastItemCount;

    private final AdapterDataObserver shrinkObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkShrink();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkShrink();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkShrink();
        }
    };

    public LoadRecyclerView(Context context) {
        this(context, null);
    }

    public LoadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(scrollListener);
    }

    public void setRvLoadMoreListener(EndlessScrollListener.OnLoadMoreListener listener) {
        scrollListener.setOnLoadMoreListener(listener);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof LinearLayoutManager) {
            scrollListener.setLayoutManager((LinearLayoutManager) layout);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(shrinkObserver);
        }
        super.setAdapter(adapter);
        scrollListener.reset();
        lastItemCount = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(shrinkObserver);
            lastItemCount = adapter.getItemCount();
        }
    }

    /** No further pages: load-more requests stop. */
    public void setNoMore() {
        scrollListener.setLoadingEnabled(false);
    }

    /** More pages may follow: load-more requests resume. */
    public void resetMore() {
        scrollListener.setLoadingEnabled(true);
    }

    private void checkShrink() {
        Adapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count < lastItemCount) {
            scrollListener.reset();
        }
        lastItemCount = count;
    }
}
