/*
 * Inflates a load-more footer row for a LoadRecyclerView and can switch it to a no-more message;
 * callers add the view returned by getView to the list themselves.
 */
package com.melvabex.feed.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.feed.R;

public class LoadMoreFooter {

    protected View footerView;

    private ProgressBar progressBar;
    private TextView tipView;
    private LoadRecyclerView recyclerView;

    public LoadMoreFooter(Context context, LoadRecyclerView recyclerView) {
        initView(context, recyclerView);
    }

    /**
     * Tells the list no more pages exist, hides the spinner and shows the no-more text; nothing
     * here restores the spinner afterwards.
     */
    public void showNoMore() {
        this.recyclerView.setNoMore();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        tipView.setText(R.string.feed_str_no_more);
    }

    public void setFooterVisibility(int visibility) {
        footerView.setVisibility(visibility);
    }

    protected void initView(Context context, LoadRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The list is passed as parent only so the footer gets matching layout params; attaching
        // is left to the caller.
        footerView = LayoutInflater.from(context).inflate(R.layout.feed_fourm_custom_load_more, recyclerView, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
        tipView = (TextView) footerView.findViewById(R.id.tv_load_more);
    }

    public View getView() {
        return footerView;
    }

}
