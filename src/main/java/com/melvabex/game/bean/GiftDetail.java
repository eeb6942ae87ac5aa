/*
 * Carries the data of one gift entry: a start and end time as longs, the owning game plus a list
 * of related games, title, description, usage text, two code strings and two int counters. Every
 * method is a bare getter or setter with no checks, so nulls, zeros and negative values pass
 * straight through.
 */
package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

public class GiftDetail extends Data {

    private long endTime;
    private GameInfo game;
    private String gpDesc;
    private String gpTitle;
    private String occupyedCode;
    private int panTimes;
    private String panedCode;
    private List<GameInfo> relateGame;
    private long startTime;
    private String usage;
    private int usedRate;

    public long getEndTime() {
        return this.endTime;
    }

    public GameInfo getGame() {
        return this.game;
    }

    public String getGpDesc() {
        return this.gpDesc;
    }

    public String getGpTitle() {
        return this.gpTitle;
    }

    /**
     * The accessors for occupyedCode and panedCode are named getOccuped_code/setOccuped_code and
     * getPaned/setPaned, so anything matching by accessor name sees those names rather than the
     * field names.
     */
    public String getOccuped_code() {
        return this.occupyedCode;
    }

    public int getPanTimes() {
        return this.panTimes;
    }

    public String getPaned() {
        return this.panedCode;
    }

    public List<GameInfo> getRelateGame() {
        return this.relateGame;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getUsage() {
        return this.usage;
    }

    public int getUsedRate() {
        return this.usedRate;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGame(GameInfo game) {
        this.game = game;
    }

    public void setGpDesc(String gpDesc) {
        this.gpDesc = gpDesc;
    }

    public void setGpTitle(String gpTitle) {
        this.gpTitle = gpTitle;
    }

    public void setOccuped_code(String occupyedCode) {
        this.occupyedCode = occupyedCode;
    }

    public void setPanTimes(int panTimes) {
        this.panTimes = panTimes;
    }

    public void setPaned(String panedCode) {
        this.panedCode = panedCode;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getRelateGame.
     */
    public void setRelateGame(List<GameInfo> relateGame) {
        this.relateGame = relateGame;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setUsedRate(int usedRate) {
        this.usedRate = usedRate;
    }
}
