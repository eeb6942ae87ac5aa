package com.ixtatec.assistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.iapppay.interfaces.callback.IAuthCallback;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public abstract class BaseAuthView {
    protected View rootView;
    protected Context context;
    protected Dialog dialog;
    protected IAuthCallback callback;
    protected String pageTag = "login_ui";
    // 位置记录
    protected int pageIndex;
    protected Handler handler ;
    protected TextView getCodeButton;

    //重试次数
    protected final int[] resendNumber = new int[]{0};
    /**
     * Both flags are static, so all views share them. release() resets both to true.
     */
    protected static boolean dismissable = true;//默认是可取消
    protected static boolean cancelable = true;
    /** The watcher a page's show() last put on each input of LoginPage's shared root view. */
    private static final Map<EditText, TextWatcher> shownWatchers = new WeakHashMap<>();

    public BaseAuthView(){
        // init time count down handler
        handler = new CountdownHandler(this);
    }

    protected abstract void show();

    /**
     * Puts watcher on a shared input in place of the one an earlier show() put there, since the
     * inputs outlive the pages that show them; a null watcher only takes that one off.
     */
    protected static void watchInput(EditText input, TextWatcher watcher) {
        input.removeTextChangedListener(shownWatchers.remove(input));
        if (watcher != null) {
            shownWatchers.put(input, watcher);
            input.addTextChangedListener(watcher);
        }
    }

    protected void hideKeyboard(Activity activity, EditText input){
        // 隐藏软键盘
        if(activity.getCurrentFocus()!=null){
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(input.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void dismissDialog(Dialog dialog){
        // 取消对话框
        if(dialog!=null){
            dialog.dismiss();
            dialog.cancel();
        }
    }

    // 自动显示键盘
    protected void focusInput(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final Timer timer = new Timer();
        final TimerTask showTask = new ShowKeyboardTask(this,editText);
        // ShowKeyboardTask runs after 200 ms on the Timer's own thread, not on the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    showTask.run();
                } finally {
                    timer.cancel();
                }
            }
        },200);
    }

    protected void release(){
        // The flags are reset only while a handler exists, so a second release() does nothing.
        if(handler!=null){
            cancelable = true;
            dismissable=true;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
