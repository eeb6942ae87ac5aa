package com.melvabex.game.m;

import com.melvabex.common.card.m.Card;
import com.melvabex.game.bean.GameDetailInfo;

import java.util.List;

/**
 * Up to two text-only dynamics shown together as one cell of the detail page's essence grid.
 */
public class TextGameGroupCard extends Card {

    public List<GameDetailInfo.DynamicInfoBean> textInfos;
    /** The dynamic last tapped in this group. */
    public GameDetailInfo.DynamicInfoBean clicedItem;

    public TextGameGroupCard(List<GameDetailInfo.DynamicInfoBean> textInfos) {
        this.textInfos = textInfos;
    }
}
