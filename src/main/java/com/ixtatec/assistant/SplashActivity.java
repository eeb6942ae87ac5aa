/*
 * Startup screen that shows a SplashFragment and, when the fragment calls its listener, opens
 * MainTabActivity and finishes itself so back does not return to the splash.
 */
package com.ixtatec.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.melvabex.common.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    private void addSplashFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SplashFragment fragment = new SplashFragment();
        fragment.setListener(this::openMainTab);
        transaction.add(R.id.rl_root, fragment);
        // Unlike commit, this does not throw if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    private void openMainTab() {
        startActivity(new Intent(this, MainTabActivity.class));

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_splash);

        addSplashFragment();
    }
}
