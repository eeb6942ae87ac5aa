/*
 * Wraps a footer view for a LoadRecyclerView that shows either a spinner with a load prompt or an
 * end-of-list message. Each show method pairs the recycler's no-more or reset call with the
 * matching footer text and spinner state.
 */
package com.melvabex.game.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvabex.common.pulltorefreshview.LoadRecyclerView;
import com.melvabex.game.R;

public class LoadMoreFooter {
    private LoadRecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView loadMoreText;

    protected View rootView;

    public LoadMoreFooter(Context context, LoadRecyclerView recyclerView) {

        initView(context, recyclerView);

    }

    protected void initView(Context context, LoadRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The view is inflated with the recycler as parent but not attached, so it gets the
        // recycler's layout params while adding the view is left to the caller.
        rootView = LayoutInflater.from(context).inflate(R.layout.game_fourm_custom_load_more, recyclerView, false);
        progressBar = (ProgressBar)rootView.findViewById(R.id.load_progress_bar);
        loadMoreText = (TextView)rootView.findViewById(R.id.tv_load_more);
    }

    public View getView() {
        return this.rootView;
    }

    public void showNoMore() {
        this.recyclerView.setNoMore();
        // Only a showing spinner is hidden.
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            this.progressBar.setVisibility(View.GONE);
        }

        this.loadMoreText.setText("内容加载完毕");
    }


    /**
     * Works like showNoMore() but uses text supplied by the caller; like it, this does not change
     * rootView's own visibility.
     */
    public void showNoMore(String text) {
        this.recyclerView.setNoMore();
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            this.progressBar.setVisibility(View.GONE);
        }

        this.loadMoreText.setText(text);
    }


    /**
     * Also makes the whole footer visible again, in case setVisibility had hidden it.
     */
    public void showLoadMore() {
        this.rootView.setVisibility(View.VISIBLE);
        this.recyclerView.resetMore();
        // 8 is the value of View.GONE, so a spinner that was set INVISIBLE stays hidden here.
        if (8 == this.progressBar.getVisibility()) {
            this.progressBar.setVisibility(View.VISIBLE);
        }

        this.loadMoreText.setText("加载更多");
    }

    public void setVisibility(int visibility) {
        this.rootView.setVisibility(visibility);
    }
}
