/*
 * Inflates the splash layout and, each time the fragment becomes visible, tells its listener it
 * has finished after a 300 ms delay.
 */
package com.ixtatec.assistant;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.common.base.BaseFragment;

public class SplashFragment extends BaseFragment {
    public SplashListener listener;

    private void notifyListenerDelayed() {
        // new Handler() binds to the calling thread's Looper, so onVisible must run on a thread
        // that has one; the callback then runs on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            // The listener is read when the delay ends, so setting or clearing it within those 300
            // ms still takes effect.
            if (listener != null) listener.onFinished();
        }, 300L);
    }

    @Override
    public void onVisible() {
        notifyListenerDelayed();
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    public interface SplashListener {
        void onFinished();
    }
}
