/*
 * Shows a three-tab screen, switched through a ViewPager and a PagerSlidingTabStrip: the download
 * task list, the upgradable games and the local install packages. Tab titles live in the static
 * tabTitles array. onCreate fills it before the adapter reads it, and its length sets the page
 * count. The upgrade fragment reports its count through UpgradeCountListener, which rewrites the
 * second title and refreshes the strip. start() opens the screen on the tab given in the
 * "currPage" extra.
 */
package com.melvabex.downmanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ixtatec.assistant.DownloadManagerFragment;
import com.ixtatec.assistant.LocalGameListFragment;
import com.ixtatec.assistant.SelfUpgradeManagerFragment;
import com.ixtatec.assistant.UpgradeCountListener;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.PagerSlidingTabStrip;
import com.melvabex.downmanager.R;

public class ManagerActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, UpgradeCountListener
{
    private PagerSlidingTabStrip tabStrip;

    private PagerAdapter pagerAdapter;

    private ViewPager viewPager;

    /**
     * Static, so every instance shares these titles. A second ManagerActivity overwrites them in
     * its onCreate, and the fixed length of 3 sets the page count.
     */
    public static String[] tabTitles = new String[3];

    /**
     * Index of the tab to show. It comes from the "currPage" extra in onCreate and follows the
     * user through onPageSelected.
     */
    private int currentPage = 0;

    private int pageFlag = 0;
    /**
     * Last upgrade count shown. It starts at 0, matching the plain title set in onCreate.
     */
    private int upgradeCount = 0;

    @Override
    public void onCountChanged(int count) {
        // Refreshes only on a real change. For example, a first report of 0 is skipped, a report
        // of 3 shows the counted title, and a later 0 restores the plain title.
        if (count != upgradeCount) {
            upgradeCount = count;
            String title = getString(R.string.downmanager_canupdate_game);
            if (count != 0) {
                title = getString(R.string.common_str_upgrade_count, count);
            }
            tabTitles[1] = title;
            // Makes the strip re-read its titles from the adapter, which returns tabTitles
            // entries.
            tabStrip.notifyDataSetChanged();
        }
    }


    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Position 0 gives the download list and 1 the upgrade fragment; any other position falls
         * through to the local games list.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            if (0 == position) {
                fragment = DownloadManagerFragment.newInstance(null);
            } else if (1 == position) {
                SelfUpgradeManagerFragment upgradeFragment = SelfUpgradeManagerFragment.newInstance(null);
                // FragmentPagerAdapter calls getItem only when it has no fragment for the
                // position; instantiateItem also attaches the listener to a restored fragment.
                upgradeFragment.setCountListener(ManagerActivity.this);
                return upgradeFragment;
            } else {
                fragment = LocalGameListFragment.newInstance(null);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, super returns the fragment that the FragmentManager
            // restored without calling getItem, so the listener is attached again here.
            Object item = super.instantiateItem(container, position);
            if (item instanceof SelfUpgradeManagerFragment) {
                ((SelfUpgradeManagerFragment) item).setCountListener(ManagerActivity.this);
            }
            return item;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downmanager_download_manager);
        currentPage = getIntent().getIntExtra("currPage", 0);

        // The titles must be set before initView, because the adapter and the strip read them as
        // soon as the pager is wired.
        tabTitles[0] = getString(R.string.downmanager_download_tasklist);
        tabTitles[1] =getString(R.string.downmanager_canupdate_game);
        tabTitles[2] = getString(R.string.downmanager_str_install_apk);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        tabStrip = findViewById(R.id.tb_title);
        tabStrip.setHorizontalFadingEdgeEnabled(false);
        tabStrip.setTextSize(DensityUtils.dpToPx(this, 14.0F));
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter.
        viewPager.setCurrentItem(currentPage);
        // A limit of 3 with only 3 pages keeps every fragment created and alive, so the upgrade
        // tab can report its count before the user opens it.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);

        // click event
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * start the activity
     * @param context
     * @param currPage index of the tab to open
     */
    public static void start(Context context, int currPage) {
        Intent intent = new Intent(context, ManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("currPage", currPage);
        context.startActivity(intent);
    }
}
