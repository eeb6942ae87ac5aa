/*
 * Callbacks and queries a pull-to-refresh header view implements, covering drag progress, refresh
 * states, visibility, refresh time and height.
 */
package com.ixtatec.assistant;

public interface RefreshHeader {



    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void onStateReady();

    void onStateRefreshing();

    /**
     * 完成刷新
     */
    void onStateFinish(boolean isSuccess);

    /**
     * 正常状态
     */
    void onStateNormal();

    void hide();

    void show();

    void setRefreshTime(long time);

    int getHeaderHeight();
}
