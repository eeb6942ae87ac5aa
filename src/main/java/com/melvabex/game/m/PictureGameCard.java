package com.melvabex.game.m;

import com.melvabex.common.card.m.Card;
import com.melvabex.game.bean.GameDetailInfo;

/**
 * A dynamic with a picture, shown as one cell of the detail page's essence grid.
 */
public class PictureGameCard extends Card {

    public GameDetailInfo.DynamicInfoBean picInfo;

    public PictureGameCard(GameDetailInfo.DynamicInfoBean picInfo) {
        this.picInfo = picInfo;
    }
}
