/*
 * Base fragment on top of PageTracker. It turns visibility changes into onVisible and onInvisible
 * calls, and it collects Rx subscriptions to dispose in onDestroy. It also owns a loading dialog
 * over the host activity, which is created only when none is showing. Subclasses must implement
 * onVisible; onInvisible does nothing by default.
 */
package com.melvabex.common.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.melvabex.common.R;
import com.melvabex.common.track.PageTracker;

public abstract class BaseFragment extends PageTracker {
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean invokeInResumeOrPause) {
        super.onVisibilityChanged(visible, invokeInResumeOrPause);
        // Runs after super, so the tracker has handled the change before the subclass hook runs.
        if (visible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    public void onInvisible() {

    }

    public abstract void onVisible();

    /**
     * Package-private, so other classes in this package can reach it, unlike the activity's
     * private dialog field.
     */
    Dialog loadingDialog;

    @SuppressLint({"NewApi"})
    public void showLoadingDialog() {
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        try {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                // The Builder constructor that takes a theme needs API 11, so older devices get
                // the plain builder without the loadDialog style.
                if (Build.VERSION.SDK_INT < 11) {
                    loadingDialog = new AlertDialog.Builder(getActivity()).create();
                } else {
                    loadingDialog = new AlertDialog.Builder(getActivity(), R.style.loadDialog).create();
                }
                WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
                lp.alpha = 0.8f;  //设置对话框的透明
                loadingDialog.getWindow().setAttributes(lp);
                loadingDialog.setOnKeyListener(keyListener);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                loadingDialog.setContentView(R.layout.common_loading_process_dialog_color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isActive() {
        // True only while attached to a host activity; check it before touching the UI from async
        // callbacks.
        return isAdded() && getActivity() != null && !isDetached();
    }

    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
