package com.melvabex.feed.m;

import com.melvabex.common.card.m.Card;
import com.melvabex.feed.bean.NovelListResponse;

/**
 * A recommended novel tile (cover, latest chapter, channel, tag).
 */
public class PictureNovelCard extends Card {
    private static final long serialVersionUID = 1L;
    public NovelListResponse.NovelsBean picInfo;

    public PictureNovelCard(NovelListResponse.NovelsBean picInfo) {
        this.picInfo = picInfo;
    }
}
