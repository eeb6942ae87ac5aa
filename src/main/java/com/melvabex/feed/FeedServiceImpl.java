/*
 * Implements FeedService by handing out the feed fragments and a game-and-novel recommendation
 * view. Every other call is routed to the FeedStateManager singleton. Callers register the ad
 * observer, filter view and change image here, and that manager holds them. getTabThemeType and
 * onOffsetChanged read from, or notify through, the same instance. init and
 * changeGroupDynamicState do nothing.
 */
package com.melvabex.feed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.ixtatec.assistant.DynamicCommonFragment;
import com.ixtatec.assistant.FollowFragment;
import com.ixtatec.assistant.GroupDynamicFragment;
import com.melvabex.feed.widgets.RecommendGameAndNovelView;
import com.melvabex.service.feed.AdChangeObserver;
import com.melvabex.service.feed.DynamicBtnClickLIstener;
import com.melvabex.service.feed.FeedService;

import com.melvabex.common.GlobalApp;
public class FeedServiceImpl implements FeedService{

    @Override
    public void init(Context context) {
    }

    @Override
    public Fragment createFollowFragment() {
        return FollowFragment.newInstance();
    }

    @Override
    public Fragment createGroupDynamicFragment() {
        return GroupDynamicFragment.newInstance();
    }

    @Override
    public Fragment createDynamicCommonFragment(Bundle bundle) {
        return DynamicCommonFragment.newInstance(bundle);
    }

    @Override
    public void changeGroupDynamicState(boolean isSuccess) {
    }

    @Override
    public View createRecommendGameAndCardView(String cardData) {
        // Built on the application context from GlobalApp rather than on a caller's context;
        // loadData fills it from the card string before it is returned.
        RecommendGameAndNovelView view = new RecommendGameAndNovelView(GlobalApp.CONTEXT);
        view.loadData(cardData);
        return view;
    }

    @Override
    public DynamicBtnClickLIstener getDynamicClickListener() {
        // Returns whatever listener the manager currently holds.
        return FeedStateManager.getInstance().getDynamicBtnClickListener();
    }

    @Override
    public void registerAdChangeObserver(AdChangeObserver observer) {
        FeedStateManager.getInstance().setAdChangeObserver(observer);
    }

    @Override
    public void setFilterView(View view) {
        FeedStateManager.getInstance().setAdView(view);
    }

    @Override
    public void setShowChangeView(ImageView imageView) {
        FeedStateManager.getInstance().setAdImage(imageView);
    }

    @Override
    public int getTabThemeType() {
        // Returns the manager's getCount value as the tab theme type.
        return FeedStateManager.getInstance().getCount();
    }

    @Override
    public void onOffsetChanged(int verticalOffset, int totalRange) {
        // Forwards the scroll offset and total range to the listeners held by the manager's
        // holder.
        FeedStateManager.getInstance().getHolder().notifyListeners(verticalOffset, totalRange);
    }
}
