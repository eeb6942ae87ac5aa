/*
 * Shows whether the signed-in profile has QQ, WeChat and phone linked, and lets the user start
 * linking any of them not yet linked. initViews looks up the three rows and calls
 * refreshBindState, which reads the profile from the AccountManager singleton. The same refresh
 * runs when a launched screen returns and in the Observer callback. Tapping an unlinked row opens
 * ActionActivity for QQ or WeChat, or BindTelActivity for the phone.
 */
package com.melvabex.login.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtatec.assistant.AccountManager;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.login.R;

import java.util.Observable;
import java.util.Observer;

public class AccountAndSafeActivity extends BaseActivity  implements View.OnClickListener, Observer {
    private LinearLayout wxLayout,qqLayout,phoneLayout;
    private TextView wxBindText,qqBindText,phoneBindText;
    private void initViews(){
        TextView tv = findViewById(R.id.tv_title);
        tv.setText(getString(R.string.account_and_safe));
        findViewById(R.id.tv_back).setOnClickListener(this);
        wxLayout = findViewById(R.id.ll_wx);
        wxBindText = findViewById(R.id.tv_bind_wx);
        qqLayout = findViewById(R.id.ll_qq);
        qqBindText = findViewById(R.id.tv_bind_qq);
        phoneLayout = findViewById(R.id.ll_phone);
        phoneBindText = findViewById(R.id.tv_bind_phone);

        // Must come after the findViewById calls, because the refresh writes into the text views
        // and layouts looked up above.
        refreshBindState();


    }
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AccountAndSafeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Each row follows one rule. A linked row shows the "binded" text and gets a null click
     * listener, so tapping it does nothing. An unlinked row shows the "bind" text and routes taps
     * to onClick.
     */
    private void refreshBindState(){
        int bindqq = AccountManager.getInstance().getProfile().isBindQQ() ? 1 : 0;
        qqBindText.setText(bindqq==1?getString(R.string.account_binded):getString(R.string.account_bind));
        qqLayout.setOnClickListener(bindqq==1?null:this);

        int bindwx = AccountManager.getInstance().getProfile().isBindWechat() ? 1 : 0;
        wxBindText.setText(bindwx==1?getString(R.string.account_binded):getString(R.string.account_bind));
        wxLayout.setOnClickListener(bindwx==1?null:this);

        int bindPhone = AccountManager.getInstance().getProfile().isBindPhone() ? 1 : 0;
        phoneBindText.setText(bindPhone==1?getString(R.string.account_binded):getString(R.string.account_bind));
        phoneLayout.setOnClickListener(bindPhone==1?null:this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bind screens may return without RESULT_OK, so the rows are read again from the profile.
        refreshBindState();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ll_qq){
            // Request codes 115 and 116 tell QQ and WeChat apart, but onActivityResult refreshes
            // for any code. The last argument travels to ActionActivity as the "is_bind" extra.
            ActionActivity.start(this, 115, "qq", "EarnScoreActivity", 2);
        }else if(v.getId()==R.id.ll_wx){
            ActionActivity.start(this, 116, "wechat", "EarnScoreActivity", 1);
        }else if(v.getId()==R.id.ll_phone){

            // The whole profile is serialized with Gson and handed to the phone binding screen as
            // a JSON string.
            BindTelActivity.start(this, 4,new Gson().toJson(AccountManager.getInstance().getProfile()), null);
        }else if(v.getId()==R.id.tv_back){
            finish();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_and_safe_layout);
        initViews();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Re-reads the profile exactly as onActivityResult does, whatever the observable or
        // argument.
        refreshBindState();
    }
}
