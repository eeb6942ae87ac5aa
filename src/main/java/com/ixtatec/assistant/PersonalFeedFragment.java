/*
 * Builds a two-tab pager for the signed-in user's feed: one tab with the feeds they posted and one
 * with the feeds they saved. initViews fills a title list and a fragment list in matching order,
 * gives both to a TabPagerAdapter on the child fragment manager, and links the TabLayout to the
 * ViewPager.
 */
package com.ixtatec.assistant;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.TabPagerAdapter;
import com.melvabex.login.R;
import com.melvabex.service.favorite.FavoriteModule;
import com.melvabex.service.feed.FeedModule;

import java.util.ArrayList;
import java.util.List;

public class PersonalFeedFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onVisible() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_fragment_personal_feed, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.personal_feed_tab);
        viewPager = view.findViewById(R.id.personal_feed_viewpager);
        // The lists are fields, so they are cleared first so that a rebuilt view does not add a
        // second copy of each tab.
        titles.clear();
        fragments.clear();
        titles.add("我发布的动态");
        titles.add("我收藏的动态");
        Bundle bundle = new Bundle();
        // The uid is narrowed to int with intValue, which keeps only the low 32 bits of a larger
        // value.
        bundle.putInt("userId", Long.valueOf(AccountManager.getInstance().getUid()).intValue());
        bundle.putInt("pageType", 2);
        Fragment meIssueFeedFramgnet = FeedModule.getInstance().getDynamicCommonFragment(bundle);
        // The same bundle is also set directly as the fragment's arguments after the module
        // returns it.
        meIssueFeedFramgnet.setArguments(bundle);
        Fragment favoriteFeedFragment = FavoriteModule.getInstance().getFavoriteFeedFragment();
        fragments.add(meIssueFeedFramgnet);
        fragments.add(favoriteFeedFragment);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(tabPagerAdapter);
        // With a limit equal to the tab count (2), both pages stay alive while switching tabs
        // instead of being rebuilt.
        viewPager.setOffscreenPageLimit(titles.size());
        // Called after setAdapter so the tabs are created from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }
}
