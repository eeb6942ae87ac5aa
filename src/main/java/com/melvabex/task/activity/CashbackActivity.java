package com.melvabex.task.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.CashbackFragment;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.weigdt.PagerSlidingTabStrip;
import com.melvabex.task.R;
import com.melvabex.task.TaskApiManager;
import com.melvabex.task.bean.CashbackTabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现 / 充值: one CashbackFragment per tab the server lists (withdraw, phone top-up).
 */
public class CashbackActivity extends BaseActivity {

    private ProgressRelativeLayout progressLayout;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private final List<CashbackTabBean.TabListBean> tabs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity_cash_back_layout);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.task_str_cash_back);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressLayout = (ProgressRelativeLayout) findViewById(R.id.progressLayId);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.PagerSlidingTabStrip_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        loadTabs();
    }

    private void loadTabs() {
        progressLayout.showLoading();
        TaskApiManager.getInstance().getTaskRepository().getCashbackTabs().subscribe(new BaseResultObserver<CashbackTabBean>() {
            @Override
            public void onResult(BaseResult<CashbackTabBean> result) {
                if (isFinishing()) {
                    return;
                }
                progressLayout.showContent();
                if (result != null && result.getRc() == 0 && result.getData() != null && result.getData().getTabList() != null) {
                    tabs.addAll(result.getData().getTabList());
                    viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
                    tabStrip.setViewPager(viewPager);
                } else {
                    if (result != null && result.getData() != null && result.getData().getShowMsg() != null
                            && result.getData().getShowMsg().isShow()) {
                        CustomToast.showText(result.getData().getShowMsg().getMsg());
                    }
                    progressLayout.showError(R.drawable.common_ic_net_error,
                            getString(R.string.task_progressActivityErrorButton),
                            getString(R.string.task_progressActivityErrorContentPlaceholder),
                            getString(R.string.task_progressActivityErrorButton), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadTabs();
                                }
                            });
                }
            }
        });
    }

    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putSerializable("cash_type", tabs.get(position));
            return CashbackFragment.newInstance(args);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTabName();
        }
    }
}
