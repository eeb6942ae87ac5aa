/*
 * Methods a load-more footer view implements; HeaderFooterAdapter calls show and isShowing to
 * toggle it according to whether data exists.
 */
package com.ixtatec.assistant;

import com.melvabex.xrefresh.XRefreshView;

public interface LoadMoreFooter {


    void onStateReady();

    /**
     * 释放刷新
     */
    void onReleaseToLoadMore();

    /**
     * 刷新中
     */
    void onStateRefreshing();

    /**
     * 完成刷新
     */
    void onStateFinish(boolean isSuccess);

    void onStateComplete();

    int getFooterHeight();

    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void show(boolean show);

    boolean isShowing();
}
