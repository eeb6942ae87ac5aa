/*
 * Base for ad-bearing card fragments whose subclasses supply an ad tag id and an ad position. When
 * the page becomes visible it tells the feed's ad observer which ad is showing, logs the page
 * start and sets TrackState.state to the tag id. When the page is hidden it logs the page end and
 * resets that state to 0. Subclasses must carry a PageName annotation, because its result is used
 * without a null check.
 */
package com.ixtatec.assistant;

import android.os.Handler;

import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.PageName;
import com.melvabex.common.card.m.Card;
import com.melvabex.common.track.TrackState;
import com.melvabex.feed.FeedStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdCardFragment extends BaseFragment implements CardActionListener {
    public final int typeOne = 1;
    public final int typeTwo = 2;
    protected int spanCount = 2;
    protected int pageIndex = 0;
    public List<Card> cards = new ArrayList<>();
    public List<Card> adCards = new ArrayList<>();


    abstract protected int getAdTagId();

    abstract protected int getAdPosition();


    @Override
    public void onVisible() {
        // The tag id is used as the ad key unless it is 0, in which case the position is used;
        // refreshAd picks the key the same way.
        FeedStateManager.getInstance().getAdChangeObserver().onVisiableAd(getAdTagId() == 0 ? getAdPosition() : getAdTagId());
        this.logPageStart(getClass().getAnnotation(PageName.class).pageName());
        TrackState.state= getAdTagId();
    }

    public void refreshAd() {

        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one. The observer's refresh runs 200 ms later.
        new Handler().postDelayed(() -> FeedStateManager.getInstance().getAdChangeObserver().onRefreshAd(getAdTagId() == 0 ? getAdPosition() : getAdTagId()), 200);
    }

    @Override
    public void dismissLoading() {

    }

    boolean adShown=false ;
    public  void requestCards(){
        Map<String,Object> map=new HashMap<>();
        map.put("tagId", getAdTagId());
        logPageSuccess(getClass().getAnnotation(PageName.class).pageName(), map);

    }


    @Override
    public boolean onTouchAdView(float dispatchedX, float dispatchedY) {
        FeedStateManager.getInstance().getAdChangeObserver().onClick(dispatchedX, dispatchedY);
        return  false;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        this.logPageEnd(getClass().getAnnotation(PageName.class).pageName());
        TrackState.state=0;
    }

    @Override
    public boolean showClose() {
        return false;
    }
}
