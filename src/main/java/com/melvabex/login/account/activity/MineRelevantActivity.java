/*
 * A hub screen that links to the user's score, red bag, diamond, number box and game pages, and
 * shows the score and diamond counts from the AccountManager profile. The score and diamond
 * entries need a login. When logged out they show a toast and open LoginAndRegisterActivity from
 * the application context instead. The counts are read once in onCreate, so they show the values
 * held when the screen was created.
 */
package com.melvabex.login.account.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.AccountManager;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.melvabex.login.R;

/**
 * 我的-与我相关界面
 */
public class MineRelevantActivity extends BaseActivity implements View.OnClickListener {
    private TextView scoreView;
    private TextView diamondView;

    /**
     * Formats the diamond count into the resource string and colors everything from index 6 to the
     * end. The formatted text must hold at least six characters.
     */
    private void showDiamond() {
        int diamond = AccountManager.getInstance().getProfile().getDiamond();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getString(R.string.account_str_my_diamond, diamond));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFCD48"));
        spannableString.setSpan(colorSpan, 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        diamondView.setText(spannableString);
    }

    /**
     * Leaves the same six-character prefix uncolored as showDiamond and shows the rest in #FFCD48.
     */
    private void showScore(long score) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getString(R.string.account_num_str_my_score, score));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFCD48"));
        spannableString.setSpan(colorSpan, 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        scoreView.setText(spannableString);
    }

    private void refreshScore() {
        showScore(AccountManager.getInstance().getProfile().getScore());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.layId_my_score) {// 我的积分
            if (AccountManager.getInstance().isLoggedIn()) {
                MyScoreActivity.start(this, "");
            } else {
                CustomToast.showResource(R.string.account_please_login_first);
                // GlobalApp.CONTEXT is not an Activity. LoginAndRegisterActivity.startActivity
                // adds FLAG_ACTIVITY_NEW_TASK, so it can start from it.
                LoginAndRegisterActivity.startActivity(GlobalApp.CONTEXT);
            }
        } else if (v.getId() == R.id.layId_my_red_bag) {//我的红包
            // Red bag, number box and games open without a login check.
            startActivity(new Intent(this, MyRedBagActivity.class));
        } else if (v.getId() == R.id.layId_my_diamond) {// 我的钻石
            if (AccountManager.getInstance().isLoggedIn()) {
                MyDiamondActivity.start(this, "");
            } else {
                CustomToast.showResource(R.string.account_please_login_first);
                LoginAndRegisterActivity.startActivity(GlobalApp.CONTEXT);
            }
        } else if (v.getId() == R.id.layId_my_number_box) {
            MySaveNumberBoxActivity.start(getContext(),"","");
        } else if (v.getId() == R.id.layId_my_games) {
            MyGameActivity.start(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_aboutme_activity_layout);
        ((TextView) findViewById(R.id.tv_title)).setText("与我相关");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.layId_my_score).setOnClickListener(this);
        findViewById(R.id.layId_my_red_bag).setOnClickListener(this);
        findViewById(R.id.layId_my_number_box).setOnClickListener(this);
        findViewById(R.id.layId_my_diamond).setOnClickListener(this);
        findViewById(R.id.layId_my_games).setOnClickListener(this);
        scoreView = findViewById(R.id.txtId_mine_score);
        diamondView = findViewById(R.id.tv_my_diamond);
        // The values are read once here and are not refreshed on resume.
        refreshScore();
        showDiamond();
    }
}
