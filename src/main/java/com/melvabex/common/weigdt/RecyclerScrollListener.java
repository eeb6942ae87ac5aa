package com.melvabex.common.weigdt;

import android.support.v7.widget.RecyclerView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;

/**
 * Holds back picture loading while a list flings and lets it go on once the list rests.
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            GlideUtils.loadImagePauseRequest(recyclerView.getContext());
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            GlideUtils.onResumeRequest(recyclerView.getContext());
        }
    }
}
