/*
 * Turns a list of GiftGroup pages and matching titles into ViewPager pages, each holding a
 * RecyclerView grid backed by its own GiftListAdapter. setData copies both lists into internal
 * ones, and getItemPosition returns POSITION_NONE so every existing page is rebuilt after a data
 * change. The adapters list tracks the grids currently alive so notifyAdapters can refresh all of
 * them at once.
 */
package com.ixtatec.assistant;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.R;
import com.melvabex.common.bean.GiftGroup;
import com.melvabex.gift.GiftPanelCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one five-column gift grid per GiftGroup. All grids share one callback, so a single
 * selection spans every page.
 */
public class GiftPagerAdapter extends PagerAdapter{

    private List<GiftGroup> pages;
    private List<String> titles;
    private GiftPanelCallback listener;
    /**
     * Gains one entry on each instantiateItem call and loses it on the matching destroyItem call.
     */
    private List<GiftListAdapter> adapters = new ArrayList<>();
    private ViewPager viewPager;

    /**
     * The viewPager argument may be null; then instantiateItem returns an inflated page with no
     * grid and does not add it to the container.
     */
    public GiftPagerAdapter( ViewPager viewPager, GiftPanelCallback listener) {
        this.viewPager = viewPager;
        pages = new ArrayList<>();
        titles = new ArrayList<>();
        this.listener = listener;
    }


    public GiftGroup getPage(int position) {
        return pages.get(position);
    }

    public void notifyAdapters() {
        for (GiftListAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Titles are read by the same position as pages, so both lists need the same length; because
     * the lists are copied, later changes to the caller's lists have no effect until setData runs
     * again.
     */
    public void setData(List<GiftGroup> pages, List<String> titles) {
        this.pages.clear();
        this.pages.addAll(pages);
        this.titles.clear();
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The adapter is found through the page's RecyclerView and removed by identity, keeping
        // adapters in step with the pages the pager holds.
        RecyclerView rv = (RecyclerView) ((View) object).findViewById(R.id.rv_gift_container);
        if (rv != null) {
            adapters.remove(rv.getAdapter());
        }
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.common_gift_page_layout, null);
        GiftGroup page = getPage(position);
        if(viewPager != null) {
            RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_gift_container);
            rv.setLayoutManager(new GridLayoutManager(GlobalApp.CONTEXT, 5));
            rv.setHasFixedSize(true);
//      添加动画
            rv.setItemAnimator(new DefaultItemAnimator());

            GiftListAdapter adapter = new GiftListAdapter(page.gifts, listener);
            adapters.add(adapter);
            rv.setAdapter(adapter);
            container.addView(view);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }
}
