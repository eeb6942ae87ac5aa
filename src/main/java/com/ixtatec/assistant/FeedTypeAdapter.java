/*
 * Adapts feed items of many kinds to a RecyclerView by mapping each item class to its own binder
 * through MultiTypeAdapter. The constructor stores one CardActionListener and registers every
 * binder at once. It passes that listener to each binder except GiftDetailViewBinder and
 * ChannelTypeViewBinder, which are built without it. setData then swaps the whole item list and
 * redraws it.
 */
package com.ixtatec.assistant;

import com.melvabex.common.card.m.GameCard;
import com.melvabex.common.card.m.LinkCard;
import com.melvabex.common.card.m.ModCard;
import com.melvabex.common.card.m.OfficialGameCard;
import com.melvabex.common.card.m.PictureCard;
import com.melvabex.common.card.m.ScriptCard;
import com.melvabex.common.card.m.TextCard;
import me.drakeet.multitype.MultiTypeAdapter;
import com.melvabex.feed.bean.ChannelType;
import com.melvabex.feed.bean.DynamicGiftInfoResponse;
import com.melvabex.feed.bean.FeedChannelInfo;
import com.melvabex.feed.bean.FeedVideoCard;
import com.melvabex.feed.bean.FollowBean;
import com.melvabex.feed.bean.RankGameInfo;
import com.melvabex.feed.bean.RankNovelInfo;
import com.melvabex.feed.bean.RecommendGameInfo;
import com.melvabex.feed.m.ADCardWithoutCorner;
import com.melvabex.feed.m.AdCard;
import com.melvabex.feed.m.ChannelCard;
import com.melvabex.feed.m.GiftSendersCard;
import com.melvabex.feed.m.PictureNovelCard;
import com.melvabex.feed.m.TitleCard;
import com.melvabex.feed.m.WebCard;

import java.util.List;

public class FeedTypeAdapter extends MultiTypeAdapter {
    private CardActionListener feedCallback;

    /**
     * Registration happens in the constructor, so every class is mapped before any items are set;
     * an item whose class was never registered has no binder in MultiTypeAdapter.
     */
    public FeedTypeAdapter(CardActionListener adapterCallback) {
        this.feedCallback = adapterCallback;
        registerItemBinders();
    }

    /**
     * Each model class gets exactly one binder. Nested types such as FollowBean.Dynamics and
     * DynamicGiftInfoResponse.DynamicGiftsBean are registered as themselves, and the two ad types
     * ADCardWithoutCorner and AdCard are bound by different binders.
     */
    private void registerItemBinders() {
        register(TextCard.class, new TextCardBinder(feedCallback));
        register(TitleCard.class, new TitleCardBinder(feedCallback));
        register(PictureCard.class, new PictureCardBinder(feedCallback));
        register(LinkCard.class, new LinkCardViewBinder(feedCallback));
        register(ModCard.class, new ModCardViewBinder(feedCallback));
        register(ScriptCard.class, new ScriptCardBinder(feedCallback));
        register(GameCard.class, new GameCardViewBinder(feedCallback));
        register(OfficialGameCard.class, new OfficialGameCardViewBinder(feedCallback));
        register(GiftSendersCard.class, new GiftSendersViewBinder(feedCallback));
        register(WebCard.class, new HtmlCardViewBinder(feedCallback));
        register(ADCardWithoutCorner.class, new AdCardItemBinder(feedCallback));
        register(AdCard.class, new AdCardViewBinder(feedCallback));
        register(PictureNovelCard.class,new NovelCardBinder(feedCallback));
        register(RankGameInfo.class,new RankGameBinder(feedCallback));
        register(RankNovelInfo.class,new RankNovelBinder(feedCallback));
        register(FollowBean.Dynamics.class,new FollowViewBinder(feedCallback));
        register(DynamicGiftInfoResponse.DynamicGiftsBean.class,new GiftDetailViewBinder());
        register(RecommendGameInfo.class,new RecommendGameCardBinder(feedCallback));
        register(FeedVideoCard.class,new FollowVideoBinder(feedCallback));
        register(ChannelType.class,new ChannelTypeViewBinder());
        register(FeedChannelInfo.class,new ChannelInfoViewBinder(feedCallback));
        register(ChannelCard.class,new ChannelCardViewBinder(feedCallback));
    }

    /**
     * Shows items in place of what the list showed before.
     */
    public void setData(List<?> items) {
        // notifyDataSetChanged redraws every row, since no per-item change is computed.
        setItems(items);
        notifyDataSetChanged();
    }
}
