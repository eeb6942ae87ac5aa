/*
 * Shows two tabs of gift codes, each one a GiftCodeFragment, in a ViewPager linked to a
 * PagerSlidingTabStrip. onCreate reads the launching intent's extras. initPages then fills the
 * parallel titles and fragments lists, and initViews builds the pager from them, so initPages has
 * to run first. A page listener records the selected tab in currentPosition.
 */
package com.melvabex.login.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.GiftCodeFragment;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.PagerSlidingTabStrip;
import com.melvabex.login.R;

import java.util.ArrayList;
import java.util.List;

public class MySaveNumberBoxActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Kept in step with titles by index: position 0 holds the first fragment, and titles position
     * 0 holds its label.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    public PagesAdapter pagesAdapter;
    private String fromPage;
    private String fromParam;
    /**
     * Page selected when the pager is set up; the page listener updates it afterwards, and it
     * starts at the first tab.
     */
    private int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_save_number_box);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.account_str_save_number_box));
        fromPage = getIntent().getStringExtra(("fromPage"));
        fromParam = getIntent().getStringExtra(("fromParam"));
        initPages();
        initViews();
    }

    private void initPages() {
        titles.add("已领取");
        titles.add("淘号");
        // Each fragment gets its own Bundle holding the caller name, a tab label and a key path;
        // the two bundles differ only in the label and the key.
        Bundle bundleOccu = new Bundle();
        bundleOccu.putString("fromPage", "MySaveNumberBoxActivity");
        bundleOccu.putString("fromParam", "已领取");
        bundleOccu.putString("key", "/gift_package/occupyed_code");
        GiftCodeFragment giftCodeFragmentOccu = GiftCodeFragment.newInstance(bundleOccu);
        fragments.add(giftCodeFragmentOccu);

        Bundle bundlePa = new Bundle();
        bundlePa.putString("fromPage", "MySaveNumberBoxActivity");
        bundlePa.putString("fromParam", "已淘得");
        bundlePa.putString("key", "/gift_package/paned_code");
        GiftCodeFragment giftCodeFragmentPa = GiftCodeFragment.newInstance(bundlePa);
        fragments.add(giftCodeFragmentPa);
    }

    /**
     * Entry point for other screens; onCreate reads both extras back from the intent.
     */
    public static void start(Context context, String fromPage, String fromParam) {
        Intent intent = new Intent(context, MySaveNumberBoxActivity.class);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("fromParam", fromParam);
        context.startActivity(intent);
    }

    private class PagesAdapter extends FragmentPagerAdapter {

        public PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * POSITION_NONE reports every page as changed, so a later notifyDataSetChanged makes the
         * pager drop and re-add each page instead of keeping the old ones in place.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.psts_save_number_box);
        viewPager = (ViewPager) findViewById(R.id.vp_save_number_box);

        tabStrip.setHorizontalFadingEdgeEnabled(false);
        tabStrip.setTextSize(DensityUtils.dip2px(this, 14.0F));

        // With two fragments the limit is 2, so the pager keeps both tabs alive instead of
        // destroying the one scrolled away from.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagesAdapter = new PagesAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagesAdapter);

        tabStrip.setViewPager(viewPager);
        // The listener is a field initialized when the activity instance is created, so it is
        // already set when this runs.
        tabStrip.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Only onPageSelected does any work; it keeps currentPosition in step with the visible tab.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


}
