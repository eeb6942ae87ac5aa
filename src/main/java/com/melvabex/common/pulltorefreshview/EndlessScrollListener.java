/*
 * Triggers paging for a RecyclerView with a LinearLayoutManager. On each scroll, when the last
 * completely visible item is the last item and no load is pending, it increments the page number
 * and calls OnLoadMoreListener.onLoadMore. The loading flag blocks further calls until the
 * adapter's item count grows past the count recorded at the last load, so each increase in item
 * count allows one more load. A layout manager must be set before scrolling, because onScrolled
 * reads it unconditionally.
 */
package com.melvabex.common.pulltorefreshview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessScrollListener.class.getSimpleName();

    private LinearLayoutManager layoutManager;

    int visibleItemCount;     //屏幕可以见到的item
    int totalItemCount;       //总item数
    int lastVisibleItem;      //最后一个完全可见的item位置

    private OnLoadMoreListener loadMoreListener;
    /**
     * Turning this off suppresses new loads without touching loading or the counters.
     */
    private boolean loadingEnabled=true;

    private int previousTotalItemCount = 0; //旧item个数
    private boolean loading = true;         //避免重复加载，触发加载后置为true，直到item数增加
    /**
     * Page 1 is taken as already loaded, so the first load requests page 2.
     */
    private int currentPage = 1;    //当前页码数

    public EndlessScrollListener() {
        super();
    }

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        super();
        this.layoutManager = layoutManager;
    }

    /**
     * loading restarts as true, so no load fires until the item count first rises above zero, that
     * is, until the first page has arrived.
     */
    public void reset() {
        this.currentPage = 1;
        previousTotalItemCount = 0;
        loading = true;

        visibleItemCount = 0;
        totalItemCount = 0;
        lastVisibleItem = 0;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadingEnabled(boolean flag) {
        loadingEnabled = flag;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        //屏幕下，可以看见的 item 个数
        visibleItemCount = recyclerView.getChildCount();
        //总 item 数
        totalItemCount = layoutManager.getItemCount();
        //最后一个可见 item 的位置
        lastVisibleItem=layoutManager.findLastCompletelyVisibleItemPosition();

        //loading为初始状态或加载后，则检测本次 onScroll 中、是否已有更多数据加载完成。
        if (loading&&totalItemCount>previousTotalItemCount) {
            loading=false;
            previousTotalItemCount=totalItemCount;
        }

        //当发生重复回调时（叕要加载），加载是一次性的，且 previousTotal 无变化则无法再次进入该判断
        if (!loading && visibleItemCount > 0 && lastVisibleItem>=totalItemCount-1 && loadMoreListener!=null && loadingEnabled) {
            currentPage++;
            loadMoreListener.onLoadMore(currentPage);
            loading = true;

        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }


}
