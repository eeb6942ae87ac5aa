/*
 * Shows recommended games and novels as a grid inside a post. loadData parses a JSON list, turns
 * each entry into a RecommendGameInfo or a PictureNovelCard, stores them in list and hands list to
 * a FeedTypeAdapter. The grid's span lookup reads that same list to size each cell. The view is
 * also the adapter's CardActionListener, and each of its seven callbacks either does nothing or
 * returns false.
 */
package com.melvabex.feed.widgets;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtatec.assistant.CardActionListener;
import com.ixtatec.assistant.FeedTypeAdapter;
import com.melvabex.common.bean.CommonRecommendInfo;
import com.melvabex.common.card.m.Card;
import com.melvabex.common.GlobalApp;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FeedDetailResponse;
import com.melvabex.feed.bean.NovelListResponse;
import com.melvabex.feed.bean.RecommendGameInfo;
import com.melvabex.feed.bean.RecommendInfo;
import com.melvabex.feed.m.PictureNovelCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态中的游戏和小说推荐列表
 */

public class RecommendGameAndNovelView extends RelativeLayout implements CardActionListener {


    public RecommendGameAndNovelView(Context context) {
        this(context, null, 0);
    }

    public RecommendGameAndNovelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors route here, so initView runs once whichever constructor creates
     * the view.
     */
    public RecommendGameAndNovelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private View rootView;
    private RecyclerView rv_recommend_game_and_novel;
    /**
     * Shared between loadData and the span lookup. Its positions must match the adapter's
     * positions, or span sizes are applied to the wrong cells.
     */
    List<Card> list = new ArrayList<>();
    private FeedTypeAdapter adapter;
    private void initView() {
        // The layout is inflated with the application context and attached to this view as its
        // parent.
        rootView = View.inflate(GlobalApp.CONTEXT, R.layout.feed_game_and_novel_recommend_layout, this);
        rv_recommend_game_and_novel = (RecyclerView) rootView.findViewById(R.id.rv_recommend_game_and_novel);

        // 6列网格：游戏占3列，小说占2列
        GridLayoutManager rFollowLayoutManager = new GridLayoutManager(GlobalApp.CONTEXT, 6);
        rFollowLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Spans out of 6: a game takes 3, so two fit in a row; a novel takes 2, so three
                // fit; anything else takes 1. For example, game, game, novel, novel, novel fills
                // exactly two rows (3+3 and 2+2+2).
                if(list.get(position) instanceof RecommendGameInfo) {
                    return 3;
                } else if(list.get(position) instanceof PictureNovelCard) {
                    return 2;
                }
                return 1;
            }
        });


        rv_recommend_game_and_novel.setLayoutManager(rFollowLayoutManager);

        // With nested scrolling off, this grid does not take part in a scrolling parent's nested
        // scroll.
        rv_recommend_game_and_novel.setNestedScrollingEnabled(false);
        rv_recommend_game_and_novel.setItemAnimator(new DefaultItemAnimator());
        rv_recommend_game_and_novel.setHasFixedSize(true);

        // The adapter gets this view as its CardActionListener, so actions it reports arrive at
        // the methods below.
        adapter = new FeedTypeAdapter(this);
        rv_recommend_game_and_novel.setAdapter(adapter);
    }

    /**
     * This callback and the others through dismissLoading return false or do nothing, so actions
     * the adapter reports have no effect in this host.
     */
    @Override
    public boolean onTouchAdView(float rawX, float rawY) {
        return false;
    }

    @Override
    public boolean showClose() {
        return false;
    }

    @Override
    public void onItemMoreActionClick(Card item, View anchor) {

    }

    @Override
    public void onItemDelete(Card item) {

    }

    @Override
    public void onItemClick(Card item) {

        if(item instanceof PictureNovelCard) {
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    /**
     * Expects a JSON array of CommonRecommendInfo. Type 2 becomes a game card, type 1 a novel
     * card, and other types are dropped. list is cleared first; if parsing throws, including a
     * null result from empty JSON, the exception is only printed and setData is skipped.
     */
    public void loadData(String toJson) {
        try {
            // The list is cleared before parsing, so results never mix with items from an earlier
            // call.
            list.clear();
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List type, so Gson builds
            // CommonRecommendInfo elements.
            List<CommonRecommendInfo> commonRecommendInfos = gson.fromJson(toJson, new TypeToken<List<CommonRecommendInfo>>() {
            }.getType());

            for(int i = 0; i < commonRecommendInfos.size(); i ++) {

                CommonRecommendInfo recommendInfo = commonRecommendInfos.get(i);
                // Type 2 becomes a game card; its room name and id are copied onto it after
                // construction.
                if(recommendInfo.getType() == 2) {
                    RecommendGameInfo recommendInfo1 = new RecommendGameInfo(recommendInfo.gameId, recommendInfo.gameIcon, recommendInfo.gameName, "0");
                    recommendInfo1.roomName = recommendInfo.roomName;
                    recommendInfo1.roomId = recommendInfo.roomId;
                    list.add(recommendInfo1);
                } else if(recommendInfo.getType() == 1) {

                    // A novel card is assembled from flat fields: empty tags, one room built from
                    // roomId and roomTitle, and a single content entry with id 2 holding the cover
                    // image URL.
                    NovelListResponse.NovelsBean novelsBean = new NovelListResponse.NovelsBean();
                    novelsBean.setTitle(recommendInfo.novelTilte);
                    novelsBean.setLastChapterName(recommendInfo.lastChapterTitle);
                    novelsBean.setNovelId(recommendInfo.novelId);
                    novelsBean.setLastChapterUpdateTime(recommendInfo.lastUpdateTime);
                    novelsBean.setTags(new ArrayList<>());
                    ArrayList<FeedDetailResponse.FeedDetail.RoomsBean> roomsBeans = new ArrayList<>();
                    roomsBeans.add(new FeedDetailResponse.FeedDetail.RoomsBean(recommendInfo.roomId, recommendInfo.roomTitle));
                    novelsBean.setRoom(roomsBeans);
                    novelsBean.setBrief(recommendInfo.novelDesc);

                    RecommendInfo.ContentBean contentBean = new RecommendInfo.ContentBean();
                    contentBean.setId(2);
                    RecommendInfo.ContentBean.ValueBean valueBean = new RecommendInfo.ContentBean.ValueBean();
                    valueBean.setImageUrl(recommendInfo.coverImageUrl);
                    contentBean.setValue(valueBean);
                    List<RecommendInfo.ContentBean> content = new ArrayList<>();
                    content.add(contentBean);
                    novelsBean.setContent(content);

                    list.add(new PictureNovelCard(novelsBean));
                }

            }

            // The adapter receives the list only after every entry has converted without throwing.
            adapter.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
