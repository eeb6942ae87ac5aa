package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * One game's gift packs.
 */
public class GameGiftGroupData extends Data {

    private List<GameGiftBagInfo> gpInfos;
    private GameInfo game;
    private int gpCnt;
    private long lastTime;

    public List<GameGiftBagInfo> getGpInfos() {
        return gpInfos;
    }

    public GameInfo getGame() {
        return game;
    }

    public int getGpCnt() {
        return gpCnt;
    }

    public long getLastTime() {
        return lastTime;
    }
}
