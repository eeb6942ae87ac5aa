/*
 * Wraps another RecyclerView adapter and places header views before its items and footer views
 * after them. Positions run headers, then wrapped items, then footers. A data observer on the
 * wrapped adapter shifts its change notifications by the header count, so the outer RecyclerView
 * stays in step. View types are partitioned near Integer.MIN_VALUE: each header and footer gets a
 * type from its index, and wrapped types are shifted by an offset recorded per adapter class,
 * which onCreateViewHolder subtracts again before delegating.
 */
package com.melvabex.common.pulltorefreshview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Each callback is forwarded with positions moved past the headers; for example, inserting 3
     * items at wrapped position 0 with 2 headers notifies an insertion of 3 at position 2.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            int offset = getHeaderCount();
            // Only the one from/to pair is forwarded, with both positions shifted by the header
            // count.
            notifyItemMoved(fromPosition + offset, toPosition + offset);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }
    };
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();
    private Map<Class, Integer> viewTypeOffsets = new HashMap<>();

    public HeaderViewAdapter(RecyclerView.Adapter adapter) {
        setWrappedAdapter(adapter);
    }

    /**
     * The observer is removed from the previous adapter first, so changes are forwarded only from
     * the adapter now wrapped. The adapter must be non-null, because getClass is called on it.
     */
    private void setWrappedAdapter(RecyclerView.Adapter adapter) {
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrappedAdapter = adapter;
        Class wrappedAdapterClass = wrappedAdapter.getClass();
        if (!viewTypeOffsets.containsKey(wrappedAdapterClass)) {
            registerViewType(wrappedAdapterClass);
        }
        wrappedAdapter.registerAdapterDataObserver(dataObserver);

    }

    // Header types start at MIN_VALUE, footer types at MIN_VALUE + 10, wrapped adapter types at MIN_VALUE + 20
    private void registerViewType(Class wrappedAdapterClass) {
        // Each new adapter class gets a base 100 above the previous one: the first class maps to
        // MIN_VALUE + 20, the second to MIN_VALUE + 120.
        int newOffset = viewTypeOffsets.size() * 100;
        viewTypeOffsets.put(wrappedAdapterClass, Integer.MIN_VALUE + 20 + newOffset);
    }

    private int getViewTypeOffset() {
        return viewTypeOffsets.get(wrappedAdapter.getClass());
    }

    public int getWrappedItemCount() {
        return wrappedAdapter.getItemCount();
    }

    public void addHeaderView(View headerView) {
        headerViews.add(headerView);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public void addFooterView(View footerView) {
        footerViews.add(footerView);
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getWrappedItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            // A header's type is MIN_VALUE plus its index, so header 1 gets MIN_VALUE + 1.
            return Integer.MIN_VALUE + position;
        }
        int wrappedItemCount = wrappedAdapter.getItemCount();
        if (position < headerCount + wrappedItemCount) {
            int offset = getViewTypeOffset();
            // A wrapped type of 0 from the first registered class becomes MIN_VALUE + 20.
            int wrappedItemViewType = wrappedAdapter.getItemViewType(position - headerCount);
            return wrappedItemViewType + offset;
        }
        // Footers are indexed after headers and wrapped items; with 2 headers and 5 items,
        // position 8 is footer 1 and gets MIN_VALUE + 11.
        return Integer.MIN_VALUE + 10 + position - headerCount - wrappedItemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderCount();
        // Header and footer positions bind nothing, so their views are shown as they were added.
        if (position >= headerCount && position < wrappedAdapter.getItemCount() + headerCount) {
            wrappedAdapter.onBindViewHolder(holder, position - headerCount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are checked first, then footer types; for example, with 2 headers,
        // MIN_VALUE + 11 fails the first test and, if there are at least 2 footers, maps to footer
        // 1. Any other type has the offset removed and goes to the wrapped adapter.
        if (viewType < Integer.MIN_VALUE + getHeaderCount()) {
            return new WrappedViewHolder(headerViews.get(viewType - Integer.MIN_VALUE));
        }
        if (viewType < Integer.MIN_VALUE + 10 + getFooterCount()) {
            return new WrappedViewHolder(footerViews.get(viewType - (Integer.MIN_VALUE + 10)));
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType - getViewTypeOffset());
    }

    /**
     * Holds a header or footer view as given, with no binding logic.
     */
    private static class WrappedViewHolder extends RecyclerView.ViewHolder {
        public WrappedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
