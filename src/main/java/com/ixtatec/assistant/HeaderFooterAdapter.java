/*
 * Base RecyclerView adapter that places an optional header at position 0, the subclass's data
 * items after it, and an optional footer last. getItemCount is final and combines the header
 * count, getDataCount and the footer, which removeFooterView and addFooterView hide and restore
 * through the footerRemoved flag.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    protected View headerView = null;
    protected View footerView = null;
    private boolean loadMoreEnabled = true;
    /**
     * True while the footer is hidden; getItemCount then leaves it out of the total.
     */
    private boolean footerRemoved = false;
    private final EmptyViewObserver observer = new EmptyViewObserver();

    /**
     * Only acts when load-more is enabled and the footer implements LoadMoreFooter. With ready
     * false, the footer is hidden when there is no data and shown when there is data; for example
     * zero data items and a showing footer calls show(false).
     */
    private void updateFooterState(View footerView, boolean ready) {
        if (!loadMoreEnabled) {
            return;
        }

        if (footerView != null && footerView instanceof LoadMoreFooter) {
            LoadMoreFooter loadMoreFooter = (LoadMoreFooter) footerView;
            if (ready) {
                if (!loadMoreFooter.isShowing()) {
                    loadMoreFooter.show(ready);
                }
            } else {
                if ((getDataCount() == 0) && loadMoreFooter.isShowing()) {
                    loadMoreFooter.show(false);
                } else if (getDataCount() != 0 && !loadMoreFooter.isShowing()) {
                    loadMoreFooter.show(true);
                }
            }
        }
    }


    public void addFooterView() {
        Logger.d("test addFooterView");
        if (footerRemoved) {
            // Runs while footerRemoved is still true, so getItemCount excludes the footer and
            // gives its new index; with one header and five items the footer is inserted at
            // position 6.
            notifyItemInserted(getItemCount());
            footerRemoved = false;

            updateFooterState(footerView, true);
        }
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Checks only footerView, not footerRemoved, so every position past the header and data counts
     * as footer.
     */
    public boolean isFooter(int position) {
        return (footerView != null)
                && (position >= getHeaderCount() + getDataCount());
    }

    public void removeFooterView() {
        Logger.d("test removeFooterView");

        if (!footerRemoved) {
            // Runs before the flag is set, so the count still includes the footer and count minus
            // one is its index.
            notifyItemRemoved(getItemCount() - 1);
            footerRemoved = true;
        }
    }

    public boolean isHeader(int position) {
        return ((getHeaderCount() > 0) && (position == 0));
    }



    public boolean isDataEmpty() {
        return (getDataCount() == 0);
    }


    public View getHeaderView() {
        return headerView;
    }

    public int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    public abstract int getDataCount();


    /**
     * Example: a header, ten data items and a shown footer give 12.
     */
    @Override
    public final int getItemCount() {
        int count = getDataCount() + getHeaderCount();

        if ((footerView != null) && !footerRemoved) {
            count++;
        }

        return count;
    }
}
