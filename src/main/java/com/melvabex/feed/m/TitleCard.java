package com.melvabex.feed.m;

import com.melvabex.common.bean.FeedTabBean;
import com.melvabex.common.card.m.Card;
import com.melvabex.feed.bean.FeedDetailResponse;

import java.util.List;

/**
 * The head of a post's detail: title, tags, linked rooms and seal score.
 */
public class TitleCard extends Card {
    private static final long serialVersionUID = 1L;
    public String title;
    public List<FeedTabBean.SubTab> tags;
    public List<FeedDetailResponse.FeedDetail.RoomsBean> roomsBeans;
    public int score;

    public TitleCard(String title, List<FeedTabBean.SubTab> tags, List<FeedDetailResponse.FeedDetail.RoomsBean> roomsBeans, int score) {
        this.title = title;
        this.tags = tags;
        this.roomsBeans = roomsBeans;
        this.score = score;
    }
}
