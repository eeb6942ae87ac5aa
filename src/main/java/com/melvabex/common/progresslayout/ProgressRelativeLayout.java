package com.melvabex.common.progresslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the "ProgressActivity" library's ProgressRelativeLayout (not served): a RelativeLayout
 * that shows its own children (content), or instead a loading, empty or error state with a retry button.
 */
public class ProgressRelativeLayout extends RelativeLayout {

    private LinearLayout stateView;
    private ProgressBar progressBar;
    private ImageView stateImage;
    private TextView stateTitle;
    private TextView stateContent;
    private Button stateButton;
    private String state = "content";

    public ProgressRelativeLayout(Context context) {
        this(context, null);
    }

    public ProgressRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void ensureStateView() {
        if (stateView != null) {
            return;
        }
        Context context = getContext();
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        stateImage = new ImageView(context);
        stateTitle = new TextView(context);
        stateTitle.setGravity(Gravity.CENTER);
        stateContent = new TextView(context);
        stateContent.setGravity(Gravity.CENTER);
        stateButton = new Button(context);
        stateView.addView(progressBar);
        stateView.addView(stateImage);
        stateView.addView(stateTitle);
        stateView.addView(stateContent);
        stateView.addView(stateButton);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setContentVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView) {
                child.setVisibility(visible ? VISIBLE : GONE);
            }
        }
        if (stateView != null) {
            stateView.setVisibility(visible ? GONE : VISIBLE);
        }
    }

    public void showContent() {
        state = "content";
        setContentVisible(true);
    }

    public void showLoading() {
        state = "loading";
        ensureStateView();
        setContentVisible(false);
        progressBar.setVisibility(VISIBLE);
        stateImage.setVisibility(GONE);
        stateTitle.setVisibility(GONE);
        stateContent.setVisibility(GONE);
        stateButton.setVisibility(GONE);
    }

    public void showEmpty(int icon, String title, String content) {
        state = "empty";
        showState(icon, title, content, null, null);
    }

    public void showError(int icon, String title, String content, String button, OnClickListener listener) {
        state = "error";
        showState(icon, title, content, button, listener);
    }

    private void showState(int icon, String title, String content, String button, OnClickListener listener) {
        ensureStateView();
        setContentVisible(false);
        progressBar.setVisibility(GONE);
        stateImage.setVisibility(icon != 0 ? VISIBLE : GONE);
        if (icon != 0) {
            stateImage.setImageResource(icon);
        }
        stateTitle.setVisibility(VISIBLE);
        stateTitle.setText(title);
        stateContent.setVisibility(VISIBLE);
        stateContent.setText(content);
        stateButton.setVisibility(button != null ? VISIBLE : GONE);
        stateButton.setText(button);
        stateButton.setOnClickListener(listener);
    }

    public boolean isContent() {
        return "content".equals(state);
    }

    public boolean isLoading() {
        return "loading".equals(state);
    }

    public boolean isEmpty() {
        return "empty".equals(state);
    }

    public boolean isError() {
        return "error".equals(state);
    }
}
