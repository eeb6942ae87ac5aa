package com.melvabex.common.base;

import android.support.v4.app.Fragment;

/**
 * Tracks whether a fragment is really seen: resumed, not hidden and visible to the user (a pager
 * page sets the user-visible hint). Each change is reported through {@link Callback#onVisible},
 * which hands it back to {@link #dispatchVisible}; that marks the fragment loaded on its first
 * visible turn and tells {@link Callback#onVisibilityChanged}.
 */
public class LazyLoadHelper {

    public interface Callback {
        void onVisible(boolean visible);

        void onVisibilityChanged(boolean visible, boolean inResumeOrPause);

        void setVisibleHint(boolean isVisibleToUser);

        boolean isLoaded();
    }

    private final Fragment fragment;
    private final Callback callback;
    private boolean activityCreated;
    private boolean visible;
    private boolean loaded;
    private boolean inResumeOrPause;

    public LazyLoadHelper(Fragment fragment, Callback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public void onActivityCreated() {
        activityCreated = true;
    }

    public void onResume() {
        change(fragment.getUserVisibleHint() && !fragment.isHidden(), true);
    }

    public void onPause() {
        change(false, true);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (activityCreated && fragment.isResumed()) {
            change(isVisibleToUser, false);
        }
    }

    public void dispatchVisible(boolean visible) {
        if (visible) {
            loaded = true;
        }
        callback.onVisibilityChanged(visible, inResumeOrPause);
    }

    public boolean isLoaded() {
        return loaded;
    }

    private void change(boolean nowVisible, boolean fromResumeOrPause) {
        if (nowVisible != visible) {
            visible = nowVisible;
            inResumeOrPause = fromResumeOrPause;
            callback.onVisible(nowVisible);
        }
    }
}
