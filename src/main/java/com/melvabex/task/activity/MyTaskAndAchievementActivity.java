/*
 * Shows the user's tasks as tabs: onCreate builds the views, then fetches the tab list from the
 * task repository behind a loading state. On success the pager is attached, and each page is a
 * TaskListFragment built from its tab bean plus the actionType extra. A guide banner appears when
 * AppPreferences allows it and can be dismissed with its close button. Selecting any tab other
 * than the first snaps back to the first and shows a toast, and load failures show an error view
 * whose button retries.
 */
package com.melvabex.task.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.TaskListFragment;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.weigdt.PagerSlidingTabStrip;
import com.melvabex.task.R;
import com.melvabex.task.TaskApiManager;
import com.melvabex.task.bean.TaskTabBean;

import java.util.ArrayList;
import java.util.List;

public class MyTaskAndAchievementActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ProgressRelativeLayout progressLayout;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Filled by loadTabs; every successful response is appended to what is already here.
     */
    private List<TaskTabBean.TabListBean> tabs = new ArrayList<>();
    /**
     * Fragment most recently built by getItem, returned unchanged when the tab at the position is
     * null.
     */
    private Fragment currentFragment;
    private View taskContainer;
    private View guideCloseButton;
    /**
     * Taken from the "actionType" intent extra (default 0) and passed into every tab fragment.
     */
    private int actionType;

    private void initViews() {
        initTitleBar();
        progressLayout = (ProgressRelativeLayout) findViewById(R.id.progressLayId);
        guideCloseButton = findViewById(R.id.iv_cancel_task_guide);
        taskContainer = findViewById(R.id.layId_task_container);
        // Guide banner visibility comes from AppPreferences when the screen opens.
        taskContainer.setVisibility(AppPreferences.canShowTaskGuide() ? View.VISIBLE : View.GONE);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.PagerSlidingTabStrip_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Created here but attached to the pager only after tabs arrive, so the pager shows no
        // pages before that.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    }

    private void bindGuideClose() {
        guideCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the dismissal in AppPreferences and hides the banner.
                AppPreferences.disableTaskGuide();
                taskContainer.setVisibility(View.GONE);
            }
        });
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.task_MineFragment_task);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the loading state, then on rc 0 attaches the adapter and tab strip. The offscreen
     * limit equals the tab count, so with 3 tabs every page stays alive.
     */
    private void loadTabs() {
        progressLayout.showLoading();
        TaskApiManager
                .getInstance()
                .getTaskRepository()
                .getTaskTabs()
                .subscribe(new BaseResultObserver<TaskTabBean>() {
                    @Override
                    public void onResult(BaseResult<TaskTabBean> result) {
                        try {
                            progressLayout.showContent();
                            if (result != null && result.getRc() == 0) {
                                tabs.addAll(result.getData().getTabList());
                                viewPager.setAdapter(pagerAdapter);
                                viewPager.setOffscreenPageLimit(tabs.size());
                                tabStrip.setViewPager(viewPager);
                                tabStrip.setOnPageChangeListener(MyTaskAndAchievementActivity.this);
                            } else {
                                // A non-zero rc shows the server message as a toast when its show
                                // flag is set, then the error view; any exception thrown inside
                                // the callback also ends in the error view.
                                if (result.getData().getShowMsg().isShow()) {
                                    CustomToast.showText(result.getData().getShowMsg().getMsg());
                                }
                                showLoadError();
                            }
                        } catch (Exception e) {
                            showLoadError();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The error view's button calls loadTabs again, which shows the loading state first.
     */
    private void showLoadError() {
        progressLayout.showError(R.drawable.common_ic_net_error, getResources().getString(R.string.task_progressActivityErrorButton),
                getResources().getString(R.string.task_progressActivityErrorContentPlaceholder), getResources().getString(R.string.task_progressActivityErrorButton), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTabs();
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only the first tab can be viewed; selecting index 2, for example, jumps back to index 0 and
     * shows a toast.
     */
    @Override
    public void onPageSelected(int selectedIndex) {
        if (selectedIndex != 0) {
            viewPager.setCurrentItem(0);
            CustomToast.showText("即将完成，敬请期待");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity_mytask_achievement_layout);

        initViews();
        loadTabs();
        actionType = getIntent().getIntExtra("actionType", 0);
        bindGuideClose();
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TaskTabBean.TabListBean tab = tabs.get(position);
            tab.getTabId();

            if (tab != null) {
                Bundle params = new Bundle();
                params.putSerializable("params", tab);
                params.putInt("actionType", actionType);
                currentFragment = TaskListFragment.newInstance(params);
            }

            return currentFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTabName();
        }
    }
}
