/*
 * Base activity that gives subclasses three things. A CompositeDisposable collects Rx
 * subscriptions and disposes them all in onDestroy. One reusable loading dialog is shown and
 * dismissed on request. A page name is read in onCreate from the @PageName annotation on the
 * concrete class. Subclasses must call super in onCreate and onDestroy for the name lookup and the
 * disposal to happen.
 */
package com.melvabex.common.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvabex.common.R;
import com.melvabex.common.track.BaseTrackActivity;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseActivity extends BaseTrackActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Dialog mLoadingDialog;
    protected String pageName;

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // Once disposables has been disposed in onDestroy, RxJava's CompositeDisposable disposes
        // anything added later right away.
        disposables.add(disposable);
    }

    public void dismissLoading() {
        dismissLoadingDialog();
    }

    public void dismissLoadingDialog() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getClass() is the runtime subclass, so the annotation must sit on the concrete
            // activity; its RUNTIME retention is what lets reflection see it.
            PageName pageNameAnnotation = getClass().getAnnotation(PageName.class);
            if (pageNameAnnotation != null && !TextUtils.isEmpty(pageNameAnnotation.pageName())) {
                pageName = pageNameAnnotation.pageName();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending subscriptions, so their callbacks don't run against the
        // destroyed activity.
        disposables.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showLoading() {
        showLoadingDialog();
    }

    @SuppressLint({"NewApi"})
    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String text) {
        DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> {
            // Returning true consumes search and home; other keys such as back return false and
            // get the dialog's default handling.
            if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME) {
                return true;
            } else {
                return false;
            }
        };
        try {
            // While a dialog is showing, the call does nothing, so repeated calls don't stack
            // dialogs and the shown text isn't changed.
            if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                mLoadingDialog = new AlertDialog.Builder(this, R.style.loadDialog).create();
                WindowManager.LayoutParams lp = mLoadingDialog.getWindow().getAttributes();
                lp.alpha = 0.8f;  //设置对话框的透明
                mLoadingDialog.getWindow().setAttributes(lp);
                mLoadingDialog.setOnKeyListener(keyListener);
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.show();
                // show() runs AlertDialog's own content setup, so the custom layout is set
                // afterwards to replace it.
                mLoadingDialog.setContentView(R.layout.common_loading_process_dialog_color);
                // Null or empty text keeps the layout's default text.
                if (!TextUtils.isEmpty(text)) {
                    TextView textView = (TextView) mLoadingDialog.findViewById(R.id.txt_dialog_content);
                    textView.setText(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
