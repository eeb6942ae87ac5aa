package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;

public class AddScoreEntity extends Data {

    private String gameId;

    public String getGameId() {
        return gameId;
    }
}
