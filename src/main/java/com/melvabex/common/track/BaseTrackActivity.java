package com.melvabex.common.track;

import android.support.v7.app.AppCompatActivity;

import com.melvabex.service.thirdshare.ShareModule;

import java.util.Map;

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

    private final PageTracker pageTracker = new PageTracker();

    protected void pageStart(String className) {
        pageTracker.logPageStart(className);
    }

    protected void pageSuccess(String className, Map<String, Object> extra) {
        pageTracker.logPageSuccess(className, extra);
    }

    protected void pageEnd(String className) {
        pageTracker.logPageEnd(className);
    }
}
