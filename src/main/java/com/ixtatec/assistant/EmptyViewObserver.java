/*
 * Keeps an XRefreshView's empty view in step with whether a HeaderFooterAdapter has data. Every
 * adapter change callback funnels into onChanged, which acts only when the empty or non-empty
 * state flips.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;

import com.melvabex.xrefresh.XRefreshView;

public class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
    private HeaderFooterAdapter adapter;
    private XRefreshView refreshView;
    /**
     * True while the empty view is disabled, so the first empty state enables it.
     */
    private boolean emptyShown = true;

    private void setEmptyViewEnabled(boolean enabled) {
        if (refreshView != null) {
            refreshView.enableEmptyView(enabled);
        }
    }

    @Override
    public void onChanged() {
        // With no adapter attached, change notifications are ignored.
        if (adapter == null) {
            return;
        }

        // Toggling only on transitions avoids calling enableEmptyView again for every change
        // within the same state.
        if (adapter.isDataEmpty()) {
            if (emptyShown) {
                setEmptyViewEnabled(true);
                emptyShown = false;
            }
        } else if (!emptyShown) {
            setEmptyViewEnabled(false);
            emptyShown = true;
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        onChanged();

    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();


    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();


    }
}
