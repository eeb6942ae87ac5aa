/*
 * Shows gift history as two tabs, a receive fragment and a send fragment, in a ViewPager whose tab
 * strip is bound by TabLayout.setupWithViewPager. launch adds FLAG_ACTIVITY_NEW_TASK so it can be
 * started from a context that is not an Activity.
 */
package com.melvabex.login.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixtatec.assistant.GiftReceiveFragment;
import com.ixtatec.assistant.GiftSendFragment;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.TabPagerAdapter;
import com.melvabex.login.R;

import java.util.ArrayList;
import java.util.List;

public class GiftHistoryActivity extends BaseActivity implements View.OnClickListener {
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void initData() {

    }

    public static void launch(Context context){
        Intent intent = new Intent(context, GiftHistoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private void initView(){
        backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.gift_slid_tab);
        viewPager = (ViewPager) findViewById(R.id.gift_viewpager);
        // Clearing first keeps both lists at exactly two matching entries if initView runs again.
        titles.clear();
        fragments.clear();
        titles.add("收到");
        titles.add("送出");
        fragments.add(new GiftReceiveFragment());
        fragments.add(new GiftSendFragment());
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(tabPagerAdapter);
        // The limit equals the tab count, 2, so neither fragment is torn down when the user swipes
        // away from it.
        viewPager.setOffscreenPageLimit(titles.size());
        // Must come after setAdapter because the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_gift_history);
        initView();
        initData();
    }


}
