/*
 * Contract of the feed provider that ARouter resolves at FeedUri.FEED_SERVICE_PROVIDER. As an
 * IProvider it is located by route path rather than by a class reference, and FeedModule forwards
 * its fragment, view and listener calls here.
 */
package com.melvabex.service.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface FeedService extends IProvider {

    /**
     * 创建游戏详情下动态
     */
    Fragment createGroupDynamicFragment();


    /**
     * 创建动态公共Fragment
     */
    Fragment createDynamicCommonFragment(Bundle bundle);

    /**
     * 创建关注动态的Fragment
     */
    Fragment createFollowFragment();

    /**
     * 创建推荐吧与游戏的view
     */
    View createRecommendGameAndCardView(String source );

    /**
     * 改变动态显示状态
     */
    void changeGroupDynamicState(boolean isCheck);

    int getTabThemeType();

    /**
     * 注册广告监听
     * */
    void registerAdChangeObserver(AdChangeObserver observer);

    void setFilterView(View filterView);

    /**
     * 设置筛选按钮
     */
    void setShowChangeView(ImageView imageView);

    /**
     * 动态界面切换显示的Item
     * verticalOffset 向上滑动的偏移量
     * appBarLayoutDistance appBarLayout的向上偏移量
     */
    void onOffsetChanged(int verticalOffset, int appBarLayoutDistance);

    /**
     * FeedModule has no wrapper for this getter, so callers reach it through
     * FeedModule.getFeedService().
     */
    DynamicBtnClickLIstener getDynamicClickListener();

}
