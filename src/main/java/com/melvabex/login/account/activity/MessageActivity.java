package com.melvabex.login.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.melvabex.common.base.BaseActivity;

/**
 * The user's messages: notifications and private messages, one tab each. The two lists belong to
 * the chat module; they are created by class name so that this page does not depend on that
 * module's sources.
 */
public class MessageActivity extends BaseActivity {
    private static final String[] TITLES = {"通知", "私信"};
    private static final String[] FRAGMENTS = {"com.ixtatec.assistant.MyNotifyFragment", "com.ixtatec.assistant.ChatPrivateMessageFragment"};

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(this);
        ViewPager pager = new ViewPager(this);
        pager.setId(android.R.id.tabcontent);
        root.addView(tabs);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return Fragment.instantiate(MessageActivity.this, FRAGMENTS[position]);
            }

            @Override
            public int getCount() {
                return FRAGMENTS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        tabs.setupWithViewPager(pager);
    }
}
