package com.melvabex.common.track;

import android.support.v7.app.AppCompatActivity;

import com.melvabex.service.thirdshare.ShareModule;

/**
 * Base of every screen: reports each page's start and end to the tracker.
 */
public class BaseTrackActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        ShareModule.getInstance().onPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareModule.getInstance().onPageEnd(this, getClass().getSimpleName());
    }
}
