package com.melvabex.xrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container around one content view (list, recycler or scroll view). A custom
 * header is shown while refreshing; pulling down from the top past the threshold refreshes, and
 * reaching the end of an AbsListView loads more when loading more is enabled.
 */
public class XRefreshView extends LinearLayout {

    /**
     * What the container reports: a refresh (pull down) and a load of the next page.
     */
    public static class RefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    /**
     * Listener with empty defaults: a(boolean) is the refresh, b(boolean) the load of more.
     */
    public static class a extends RefreshListener {
        public void a(boolean isPullDown) {
        }

        public void b(boolean isSilence) {
        }

        @Override
        public final void onRefresh(boolean isPullDown) {
            a(isPullDown);
        }

        @Override
        public final void onLoadMore(boolean isSilence) {
            b(isSilence);
        }
    }

    private static final int PULL_THRESHOLD = 120;

    private RefreshListener listener;
    private AbsListView.OnScrollListener absListViewScrollListener;
    private View headerView;
    private View emptyView;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadMore;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean hasLoadCompleted;
    private float downY;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContentView();
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (absListViewScrollListener != null) {
                        absListViewScrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (absListViewScrollListener != null) {
                        absListViewScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                    if (autoLoadMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        loadMore();
                    }
                }
            });
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != emptyView) {
                return child;
            }
        }
        return null;
    }

    public void setXRefreshViewListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setOnAbsListViewScrollListener(AbsListView.OnScrollListener listener) {
        this.absListViewScrollListener = listener;
    }

    public void setCustomHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void enableEmptyView(boolean enable) {
        if (emptyView != null) {
            emptyView.setVisibility(enable ? VISIBLE : GONE);
        }
        View content = getContentView();
        if (content != null) {
            content.setVisibility(enable && emptyView != null ? GONE : VISIBLE);
        }
    }

    public void setEmptyView(View view) {
        emptyView = view;
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void startRefresh() {
        startRefresh(false);
    }

    private void startRefresh(boolean isPullDown) {
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        hasLoadCompleted = false;
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onRefresh(isPullDown);
        }
    }

    public void stopRefresh() {
        stopRefresh(true);
    }

    public void stopRefresh(boolean success) {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
    }

    /**
     * Ends a load of more; hideFooter true means everything has been loaded.
     */
    public void stopLoadMore(boolean hideFooter) {
        loadingMore = false;
        hasLoadCompleted = hideFooter;
    }

    /**
     * Ends a load of more; more may still follow.
     */
    public void stopLoadMore() {
        loadingMore = false;
    }

    private void loadMore() {
        if (!pullLoadEnable || loadingMore || refreshing || hasLoadCompleted) {
            return;
        }
        loadingMore = true;
        if (listener != null) {
            listener.onLoadMore(true);
        }
    }

    private boolean contentAtTop() {
        View content = getContentView();
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (pullRefreshEnable && !refreshing && dy > PULL_THRESHOLD && contentAtTop()) {
                    startRefresh(true);
                } else if (pullLoadEnable && dy < -PULL_THRESHOLD) {
                    View content = getContentView();
                    if (content != null && !content.canScrollVertically(1)) {
                        loadMore();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
