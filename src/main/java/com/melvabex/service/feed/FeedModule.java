/*
 * Entry point to the feed feature, built as a lazily created singleton whose constructor has
 * ARouter inject feedService. The screen-opening methods build ARouter requests on FeedUri paths
 * with intent extras, and the remaining methods forward to feedService. Every forwarding method
 * reads that same field, either directly or through getFeedService(), so a null field makes all of
 * them throw NullPointerException. ARouter must be initialized before the first instance is made.
 */
package com.melvabex.service.feed;

import com.alibaba.android.arouter.launcher.ARouter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvabex.service.thirdshare.ShareModule;

import java.util.HashMap;
import java.util.Map;

public class FeedModule {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed, already injected instance.
     */
    private static volatile FeedModule feedModule;

    FeedService feedService;

    public static FeedModule getInstance() {
        if (feedModule == null) {
            synchronized (FeedModule.class) {
                if (feedModule == null) {
                    feedModule = new FeedModule();
                }
            }
        }
        return feedModule;
    }

    /**
     * The constructor is public, so new FeedModule() outside getInstance makes an extra instance
     * that runs its own injection.
     */
    public FeedModule() {
        ARouter.getInstance().inject(this);
    }


    public FeedService getFeedService() {
        return feedService;
    }

    /**
     * 打开动态详情
     *
     * @param dymaticId 动态ID
     */
    public void feedDetail(int dymaticId, String pageName) {
        // Navigation runs before logging, so the screen opens whether or not an event is sent; the
        // route extra is keyed dymaticId while the logged field is dynamicId.
        ARouter.getInstance().build(FeedUri.DETAIL)
                .withInt("dymaticId", dymaticId)
                .navigation();

        // TextUtils.isEmpty is true for both null and "", so feedDetail(7, null), for example,
        // opens the detail screen and logs no Action_jump_dynamic_detail event.
        if (!TextUtils.isEmpty(pageName)){
            Map<String, Object> map = new HashMap<>();
            map.put("pageName", pageName);
            map.put("dynamicId",dymaticId);
            ShareModule.getInstance().logEvent("Action_jump_dynamic_detail", map);
        }
    }

    /**
     * 从消息中心站内信进入 动态详情
     *
     * @param dymaticId 动态ID
     * @param replyId   回复Id
     */
    public void feedDetailFromNotify(int dymaticId, int replyId) {
        // Uses the same DETAIL route as feedDetail, adds replyId, and logs no event.
        ARouter.getInstance().build(FeedUri.DETAIL)
                .withInt("dymaticId", dymaticId)
                .withInt("replyId", replyId)
                .navigation();
    }

    public void feedPublish(String roomId) {
        ARouter.getInstance().build(FeedUri.PUBLISH)
                .withString("roomId", roomId)
                .navigation();

    }

    public void feedCommentDetail(int commentId, int dymaticId) {
        ARouter.getInstance().build(FeedUri.FEED_COMMENT_DETAIL)
                .withInt("commentId", commentId)
                .withInt("dymaticId", dymaticId)
                .navigation();
    }

    public void feedDonationGiftActivity(String jid) {
        ARouter.getInstance().build(FeedUri.FEED_DONATION_GIFT)
                .withString("jid", jid)
                .navigation();
    }


    public int getTabThemeType() {
        return getFeedService().getTabThemeType();
    }

    /**
     * 获取推荐的贴吧与游戏的View
     * @param source 来源
     */
    public View createRecommendGameAndCardView(String source){
        return getFeedService().createRecommendGameAndCardView(source);
    }

    /**
     * 改变动态的显示状态
     */
    public void changeGroupDynamicState(boolean isCheck){
        feedService.changeGroupDynamicState(isCheck);
    }

    /**
     * 获取动态fragment
     */
    public Fragment getGroupDynamicFragment() {
        return feedService.createGroupDynamicFragment();
    }

    /**
     * 创建一个关注动态的Fragment
     */
    public Fragment getFollowFragment(){
        return getFeedService().createFollowFragment();
    }

    /**
     * 注册广告监听
     */
    public void registerAdChangeObserver(AdChangeObserver observer) {
        getFeedService().registerAdChangeObserver(observer);
    }

    public void setFilterView(View view) {
        getFeedService().setFilterView(view);
    }

    /**
     * 设置筛选按钮
     */
    public void setShowChangeView(ImageView imageView) {
        getFeedService().setShowChangeView(imageView);
    }

    /**
     * 用于悬浮框滑动
     */
    public void onOffsetChanged(int verticalOffset, int appBarLayoutDistance) {
        getFeedService().onOffsetChanged(verticalOffset, appBarLayoutDistance);
    }

    public Fragment getDynamicCommonFragment(Bundle bundle){
        return getFeedService().createDynamicCommonFragment(bundle);
    }

}
