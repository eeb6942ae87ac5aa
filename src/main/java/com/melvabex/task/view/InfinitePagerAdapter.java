package com.melvabex.task.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a wrapped adapter appear endless by reporting a very large count and mapping every
 * position back onto the real pages.
 */
public class InfinitePagerAdapter extends PagerAdapter {
    /**
     * 包装
     */
    private PagerAdapter wrappedAdapter;

    public InfinitePagerAdapter(PagerAdapter wrappedAdapter){
        this.wrappedAdapter=wrappedAdapter;
    }

    public int getRealCount(){
        return wrappedAdapter.getCount();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The same mapping as instantiateItem. With 3 real pages, position 7 maps to page 1. A
        // real count of 0 throws ArithmeticException.
        position %= getRealCount();
        wrappedAdapter.destroyItem(container,position,view);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        wrappedAdapter.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages, so the user never reaches either end when swiping.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        position %= getRealCount();
        return wrappedAdapter.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return wrappedAdapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        wrappedAdapter.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return wrappedAdapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        wrappedAdapter.startUpdate(container);
    }
}
