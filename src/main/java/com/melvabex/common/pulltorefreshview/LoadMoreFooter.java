/*
 * Manages the footer view shown under a LoadRecyclerView while more items load, and keeps that
 * list's no-more state in step. initView inflates the layout hidden. showLoadMore shows it with
 * the progress bar and loading text and calls resetMore. markNoMore and showNoMore set the no-more
 * text, hide the progress bar, call setNoMore and leave the footer hidden. getView hands the
 * inflated view to the caller for placement.
 */
package com.melvabex.common.pulltorefreshview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvabex.common.R;

/**
 * 默认加载更多的视图
 */
public class LoadMoreFooter {

    protected View loadMoreView;
    private LoadRecyclerView loadRecyclerView;

    private ProgressBar progressBar;
    private TextView loadMoreText;

    /**
     * initView is protected, so a subclass can override it; it runs from this constructor, before
     * any subclass field initializers.
     */
    public LoadMoreFooter(Context context, LoadRecyclerView loadRecyclerView) {
        initView(context, loadRecyclerView);
    }

    /**
     * Unlike markNoMore, this also applies the no-more text colour.
     */
    private void showNoMoreText(String text) {
        loadMoreView.setVisibility(View.VISIBLE);
        loadRecyclerView.setNoMore();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        loadMoreText.setOnClickListener(null);
        loadMoreText.setText(text);
        loadMoreText.setTextColor(loadMoreText.getContext().getResources().getColor(R.color.common_load_more_text_color));
    }

    public void setVisible(int visibility) {
        loadMoreView.setVisibility(visibility);
    }

    /**
     * 初始化View
     */
    protected void initView(Context context, LoadRecyclerView loadRecyclerView) {
        this.loadRecyclerView = loadRecyclerView;
        // The list is passed as parent only for layout params and the view isn't attached, so the
        // caller decides where to add it.
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.common_custom_load_more, loadRecyclerView, false);
        progressBar = (ProgressBar) loadMoreView.findViewById(R.id.load_progress_bar);
        loadMoreText = (TextView) loadMoreView.findViewById(R.id.tv_load_more);
        loadMoreView.setVisibility(View.GONE);
    }

    public void showLoadMore() {
        loadMoreView.setVisibility(View.VISIBLE);
        loadRecyclerView.resetMore();
        if (View.GONE == progressBar.getVisibility()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        loadMoreText.setText(R.string.common_str_load_more);
        // Clears any click listener, so the text isn't clickable while loading.
        loadMoreText.setOnClickListener(null);
    }

    public View getView() {
        return loadMoreView;
    }

    public void markNoMore() {
        loadMoreView.setVisibility(View.GONE);
        loadRecyclerView.setNoMore();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        loadMoreText.setText(R.string.common_str_no_more);
        loadMoreText.setOnClickListener(null);
    }

    /**
     * Shows the view with the coloured no-more text through showNoMoreText and then hides it
     * again; setNoMore ends up being called twice.
     */
    public void showNoMore() {
        showNoMoreText(loadMoreText.getContext().getResources().getString(R.string.common_str_no_more));
        loadRecyclerView.setNoMore();
        loadMoreView.setVisibility(View.GONE);
    }
}
