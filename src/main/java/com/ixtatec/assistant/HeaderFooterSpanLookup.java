/*
 * Makes header and footer rows span the full width of a GridLayoutManager while each data item
 * takes one span.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.GridLayoutManager;

public class HeaderFooterSpanLookup extends GridLayoutManager.SpanSizeLookup {
    private HeaderFooterAdapter adapter;
    private int spanCount = 1;

    public HeaderFooterSpanLookup(HeaderFooterAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isFooter(position) || adapter.isHeader(position);

        // With spanCount 3 the header returns 3 and each data item 1, putting three items per row.
        return isHeaderOrFooter ? spanCount : 1;
    }
}
