/*
 * Supplies pages to an auto-scrolling banner pager. setBanners replaces the banner list, refreshes
 * the pager and its line indicator, and hides the indicator when there is exactly one banner.
 * instantiateItem inflates a page, logs a display event, loads the rounded image and attaches a
 * click handler that, by banner type, opens a game detail, a feed detail or a web page and logs
 * tracking events. Each page's view is itself the key object, so destroyItem removes it directly
 * and isViewFromObject compares by identity.
 */
package com.ixtatec.assistant;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.common.track.TrackState;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.AutoScrollViewPager;
import com.melvabex.common.weigdt.LinePageIndicator;
import com.melvabex.common.weigdt.RoundCornerImageView;
import com.melvabex.favorites.R;
import com.melvabex.favorites.bean.FavoriteBannerDataBean;
import com.melvabex.service.feed.FeedModule;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Filled only through setBanners; getBanner and getCount read it by position.
     */
    private List<FavoriteBannerDataBean.MainBannerInfo> banners;

    /**
     * Only tested for null in instantiateItem.
     */
    private AutoScrollViewPager bannerView;

    //圆角大小
    private float cornerRadius;

    public FavoriteBannerDataBean.MainBannerInfo getBanner(int index) {
        return banners.get(index);
    }

    public BannerPagerAdapter(AutoScrollViewPager bannerView) {
        this.bannerView = bannerView;
        banners = new ArrayList<>();
        // 5 dp converted to pixels once; instantiateItem truncates it to int for the image.
        cornerRadius = DensityUtils.dpToPx(GlobalApp.CONTEXT, 5.0F);
    }

    /**
     * The pager is notified before the indicator; the indicator is hidden only when the count is
     * exactly 1, so an empty list leaves it visible.
     */
    public void setBanners(LinePageIndicator linePageIndicator, List<FavoriteBannerDataBean.MainBannerInfo> infos) {
        banners.clear();
        banners.addAll(infos);
        notifyDataSetChanged();
        linePageIndicator.notifyDataSetChanged();
        linePageIndicator.setVisibility(infos.size() == 1?View.GONE:View.VISIBLE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no root, so the page is added to the container by hand further down.
        View itemView = View.inflate(container.getContext(), R.layout.favorite_banner_layout, null);
        RoundCornerImageView imageView = (RoundCornerImageView) itemView.findViewById(R.id.iv_img);
        FavoriteBannerDataBean.MainBannerInfo banner = getBanner(position);

        // Logging, image loading, click handling and adding the page to the container all happen
        // only when bannerView is non-null; otherwise the bare inflated view is returned.
        if (bannerView != null) {
            //曝光事件
            Map<String, Object> args = new HashMap<>();
            args.put("pageName",FavoriteHomeFragment.class.getSimpleName());
            args.put("tagId",TrackState.state);
            args.put("bannerId",banner.getId());
            ShareModule.getInstance().logEvent("Action_banner_display",args);
            imageView.setRadius((int) cornerRadius);
            GlideUtils.loadImageViewLoading(container.getContext(), banner.getBannerImage(), imageView, R.drawable.common_place_bg, R.drawable.common_place_bg);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type 1 opens game detail, 2 opens a feed detail, 3 opens a web page with the
                    // banner's title and request URL; any other type ignores the click. Types 1
                    // and 2 log a jump event and then the banner click event with the same
                    // argument map.
                    if (banner.getType() == 1){
                        GameModule.getInstance().gameDetail(banner.getGameId(), "",banner.getDynamicId());
                        //跳转游戏详情
                        Map<String, Object> args = new HashMap<>();
                        args.put("pageName",FavoriteHomeFragment.class.getSimpleName());
                        args.put("gameId",banner.getGameId());
                        // TrackState.state is read again here, at click time, not at page
                        // creation.
                        args.put("tagId",TrackState.state);
                        args.put("bannerId",banner.getId());
                        ShareModule.getInstance().logEvent("Action_jump_game_detail",args);
                        //点击事件
                        ShareModule.getInstance().logEvent("Action_banner_click",args);
                    }else if (banner.getType() == 2){
                        FeedModule.getInstance().feedDetail(banner.getDynamicId(), "");
                        //跳转动态详情
                        Map<String, Object> args = new HashMap<>();
                        args.put("pageName",FavoriteHomeFragment.class.getSimpleName());
                        args.put("dynamicId",banner.getDynamicId());
                        args.put("tagId",TrackState.state);
                        args.put("bannerId",banner.getId());
                        ShareModule.getInstance().logEvent("Action_jump_dynamic_detail",args);
                        //点击事件
                        ShareModule.getInstance().logEvent("Action_banner_click",args);
                    }else if (banner.getType() == 3){
                        WebViewActivity.start(v.getContext(), banner.getTitle(), banner.getRequestUrl());
                        //点击事件
                        Map<String, Object> args = new HashMap<>();
                        args.put("pageName",FavoriteHomeFragment.class.getSimpleName());
                        args.put("tagId",TrackState.state);
                        args.put("bannerId",banner.getId());
                        ShareModule.getInstance().logEvent("Action_banner_click",args);
                    }
                }
            });
            container.addView(itemView);
        }
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are their own keys, so identity is the match.
        return o == view;
    }
}
