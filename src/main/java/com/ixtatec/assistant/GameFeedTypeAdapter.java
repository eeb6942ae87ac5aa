/*
 * Registers binders for GameDetailInfo.GameFeed and ChatGroupBean, so one list can mix feed
 * entries with chat group cards.
 */
package com.ixtatec.assistant;

import me.drakeet.multitype.MultiTypeAdapter;
import com.melvabex.game.bean.ChatGroupBean;
import com.melvabex.game.bean.GameDetailInfo;

public class GameFeedTypeAdapter extends MultiTypeAdapter {

    public GameFeedTypeAdapter() {
        registerItemTypes();
    }

    private void registerItemTypes() {
        register(GameDetailInfo.GameFeed.class, new GameFeedBinder());
        register(ChatGroupBean.class, new ChatGroupBinder());
    }
}
