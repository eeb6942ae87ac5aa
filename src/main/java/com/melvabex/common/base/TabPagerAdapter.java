/*
 * ViewPager adapter over fixed lists of fragments and tab titles, both copied at construction. A
 * position indexes both lists, so titles needs at least as many entries as fragments.
 */
package com.melvabex.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments.clear();
        // Copied, so later changes to the caller's lists don't affect the adapter.
        this.fragments.addAll(fragments);
        this.titles.clear();
        this.titles.addAll(titles);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so
        // all pages are rebuilt.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position beyond the titles list throws IndexOutOfBoundsException.
        return this.titles.get(position);
    }
}
