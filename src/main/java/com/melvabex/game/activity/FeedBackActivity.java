/*
 * Shows a two-tab help screen, a list of common questions and a feedback form, once their data has
 * come from the game service. onCreate reads feedFromType and gameId from the launching intent and
 * calls loadData. loadData shows the loading state and requests the data. On rc 0 it stores the
 * result in questionPage, stamps it with those two values and calls setupTabs. setupTabs rebuilds
 * the tabTitles and tabFragments lists, which the inner pager adapter reads by position, so the
 * two lists must stay the same length. An exception while handling the response shows an error
 * view whose button calls loadData again.
 */
package com.melvabex.game.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.PagerSlidingTabStrip;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.CommonQuestionPageBean;
import com.melvabex.game.fragment.FaqFragment;
import com.melvabex.game.fragment.FeedbackFragment;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity {
    private ProgressRelativeLayout loadingLayout;
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();
    private CommonQuestionPageBean questionPage;
    /**
     * A single adapter serves every setupTabs call; it reads the lists live, so
     * notifyDataSetChanged is what makes it pick up rebuilt contents.
     */
    private FeedBackPagerAdapter pagerAdapter = new FeedBackPagerAdapter(getSupportFragmentManager());
    /**
     * Source type sent to getCommonQuestions and copied into questionPage; it is 1 when the intent
     * carries no such extra.
     */
    private int feedFromType;
    private String gameId;


    /**
     * Clearing first keeps a second successful load from appending a duplicate pair of tabs.
     */
    private void setupTabs() {
        tabTitles.clear();
        tabFragments.clear();
        tabTitles.add(getString(R.string.game_complaint_fag));
        tabTitles.add(getString(R.string.game_complaint_go_feedback));
        Bundle data = new Bundle();
        // Both fragments receive this same Bundle, so they share one questionPage under this key.
        data.putSerializable("feedbackactivity_questioninfo", questionPage);

        tabFragments.add(FaqFragment.newInstance(data));
        tabFragments.add(FeedbackFragment.newInstance(data));
        PagerSlidingTabStrip titleTabStrip = findViewById(R.id.psts_title);

        titleTabStrip.setHorizontalFadingEdgeEnabled(false);
        titleTabStrip.setTextSize(DensityUtils.dp2px(this, 14.0F));
        ViewPager viewPager = findViewById(R.id.vp_check_plugin);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count (2 here), so neither page is destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        titleTabStrip.setViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
    }


    /**
     * Position n of tabTitles labels the fragment at position n of tabFragments; the count comes
     * from tabTitles alone.
     */
    private class FeedBackPagerAdapter extends FragmentPagerAdapter {
        public FeedBackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_activity_feed_back_layout);
        loadingLayout = (ProgressRelativeLayout) findViewById(R.id.progressLayoutId);

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.game_complaint_title));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedFromType = getIntent().getIntExtra("feedFromType", 1);
        gameId = getIntent().getStringExtra("gameId");

        loadData(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }


    /**
     * With showProgress false the request would run without the loading overlay; both callers pass
     * true.
     */
    private void loadData(boolean showProgress) {
        if (showProgress) {
            loadingLayout.showLoading();
        }
        GameManager.getInstance().getService().getCommonQuestions(feedFromType, gameId)
                .subscribe(new BaseResultObserver<CommonQuestionPageBean>() {

                    @Override
                    public void onResult(BaseResult<CommonQuestionPageBean> response) {
                        // Drops a late response when the screen is closing, so its views are not
                        // touched.
                        if (isFinishing()) {
                            return;
                        }
                        loadingLayout.showContent();
                        try {
                            // Tabs are built only for rc 0; for any other code the message check
                            // below still runs.
                            if (response.getRc() == 0) {
                                //success
                                questionPage = response.getData();
                                questionPage.setFeedFromType(feedFromType);
                                questionPage.setGameId(gameId);
                                setupTabs();
                            }
                            // Runs for every rc; if data or showMsg is null this throws, and the
                            // catch shows the error view instead.
                            if (response.getData().getShowMsg().isShow()) {
                                CustomToast.showText((CharSequence) response.getData().getShowMsg().getMsg());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Uses the network error icon and retryClickListener, so the button
                            // repeats the whole load.
                            loadingLayout.showError(
                                    R.drawable.common_ic_net_error
                                    , getResources().getString(R.string.game_progressActivityErrorButton)
                                    , getResources().getString(R.string.game_progressActivityErrorContentPlaceholder)
                                    , getResources().getString(R.string.game_progressActivityErrorButton)
                                    , retryClickListener
                            );
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only delegates to the base observer; the loading layout is not changed
                        // here.
                        super.onError(e);
                    }

                });
    }


    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(true);
        }
    };

}
