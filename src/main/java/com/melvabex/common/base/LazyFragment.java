/*
 * Fragment that hands its lifecycle and visibility-hint calls to a LazyLoadHelper, which calls
 * back through the Callback methods; isLoaded reports the helper's state.
 */
package com.melvabex.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class LazyFragment extends Fragment implements LazyLoadHelper.Callback{

    private LazyLoadHelper helper;

    public LazyFragment() {
        // The helper gets this fragment as both the fragment and the callback.
        helper=new LazyLoadHelper(this,this);
    }

    @Override
    public void onVisible(boolean paramBoolean) {
        helper.dispatchVisible(paramBoolean);
    }

    @Override
    public void onVisibilityChanged(boolean paramBoolean1, boolean paramBoolean2) {

    }

    //只设置可见提示，不通知helper
    @Override
    public void setVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper hears of each event only after the framework's own callback has run, here and
        // in onPause and onResume.
        helper.onActivityCreated();
    }

    @Override
    public void onPause() {
        super.onPause();
        helper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike setVisibleHint, this path also tells the helper about the change.
        helper.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean isLoaded(){
        return helper.isLoaded();
    }

}
