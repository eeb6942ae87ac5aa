/*
 * Builds the game detail page adapter by registering one binder for each item class, so
 * MultiTypeAdapter picks a binder from each item's class. The callback goes to the binders that
 * handle user actions, and roomType goes only to RewardCardBinder.
 */
package com.ixtatec.assistant;

import me.drakeet.multitype.MultiTypeAdapter;
import com.melvabex.game.bean.GameDetailInfo;
import com.melvabex.game.bean.GameGiftBagInfo;
import com.melvabex.game.bean.GameNoticeInfo;
import com.melvabex.game.m.PictureGameCard;
import com.melvabex.game.m.TextGameGroupCard;
import com.melvabex.game.bean.SortableStringList;
import com.melvabex.game.bean.BasicInfo;
import com.melvabex.game.bean.SortableString;
import com.melvabex.game.bean.SortableGiftBagList;
import com.melvabex.game.bean.SortableLabel;
import com.melvabex.game.bean.SortableDynamicInfoList;
import com.melvabex.game.bean.SortablePair;

public class GameDetailMultiAdapter extends MultiTypeAdapter {

    private GameDetailCallback callback;

    public GameDetailMultiAdapter(GameDetailCallback callback, int roomType) {
        super();
        // Must be assigned before registerItemTypes runs, since registration reads this field;
        // swapping the two lines would hand null to every binder that takes the callback.
        this.callback = callback;
        registerItemTypes(roomType);
    }

    private void registerItemTypes(int roomType) {
        // This binder gets null instead of the callback.
        register(GameDetailInfo.DynamicInfoBean.class, new MasterDynamicCardBinder(null));
        register(SortableStringList.class, new ScreenshotBinder());
        register(BasicInfo.class, new BasicInfoCardBinder());
        register(SortableString.class, new RecommendGamesBinder());
        register(GameDetailInfo.GameInfoBean.class, new GamePictureCardBinder());

        register(GameGiftBagInfo.class, new GiftBagBinder(callback));
        register(SortableGiftBagList.class, new CardGiftListBinder(callback));
        register(SortableLabel.class, new RewardCardBinder(callback, roomType));
        register(PictureGameCard.class, new PictureGameCardBinder(callback));
        register(TextGameGroupCard.class, new TextGroupCardBinder(callback));
        register(SortableDynamicInfoList.class, new EssenceDynamicBinder());

        register(GameDetailInfo.PostScoreData.class, new PostScoreCardBinder(callback));
        register(SortablePair.class, new ShareInfoCardBinder(callback));
        register(GameNoticeInfo.class, new NoticeCardBinder());
    }
}
