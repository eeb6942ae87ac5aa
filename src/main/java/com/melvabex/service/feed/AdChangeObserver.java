package com.melvabex.service.feed;

/**
 * Told when an ad page becomes visible, asks for fresh ads, or its ad view is touched.
 */
public interface AdChangeObserver {

    void onVisiableAd(int tagId);

    void onRefreshAd(int tagId);

    void onClick(float rawX, float rawY);
}
