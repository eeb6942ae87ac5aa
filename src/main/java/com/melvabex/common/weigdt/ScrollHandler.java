package com.melvabex.common.weigdt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Drives AutoScrollViewPager: each SCROLL message turns one page and queues the next one.
 */
public class ScrollHandler extends Handler {

    private final WeakReference<AutoScrollViewPager> pagerRef;

    public ScrollHandler(AutoScrollViewPager pager) {
        super(Looper.getMainLooper());
        this.pagerRef = new WeakReference<>(pager);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AutoScrollViewPager pager = pagerRef.get();
        if (msg.what == AutoScrollViewPager.SCROLL && pager != null && pager.isAutoScroll) {
            pager.scroll();
            pager.sendScrollMessage();
        }
    }
}
