package com.melvabex.common.support.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the gallery pages. onCreateView runs findViews (which sets rootView), initData,
 * initListeners and initEvents in that order; onVisible is called when the page becomes the
 * visible one.
 */
public abstract class BaseGalleryFragment extends Fragment implements View.OnClickListener {

    protected Activity activity;
    protected View rootView;
    protected LayoutInflater inflater;

    public abstract void onVisible();

    protected abstract void findViews(ViewGroup container);

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract void initEvents();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        findViews(container);
        initData();
        initListeners();
        initEvents();
        if (getUserVisibleHint()) {
            onVisible();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            onVisible();
        }
    }
}
