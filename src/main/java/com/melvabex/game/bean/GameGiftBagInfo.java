/*
 * Serializable holder for one gift-bag entry: an int id, title and description strings, a long
 * panTimes, an int usedRate and the paned and occupyed flags, each read and written through plain
 * accessors that store values without checks.
 */
package com.melvabex.game.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * adding or renaming a field changes it.
 */
public class GameGiftBagInfo implements Serializable {

    private String gpDesc;
    private int gpId;
    private String gpTitle;
    private long panTimes;
    private int usedRate;
    private boolean paned;
    private boolean occupyed;

    public String getGpDesc() {
        return gpDesc;
    }

    public int getGpId() {
        return gpId;
    }

    public String getGpTitle() {
        return gpTitle;
    }

    public long getPanTimes() {
        return panTimes;
    }

    public int getUsedRate() {
        return usedRate;
    }

    public boolean isOccupyed() {
        return occupyed;
    }

    public boolean isPaned() {
        return paned;
    }

    public void setGpDesc(String gpDesc) {
        this.gpDesc = gpDesc;
    }

    public void setGpId(int gpId) {
        this.gpId = gpId;
    }

    public void setGpTitle(String gpTitle) {
        this.gpTitle = gpTitle;
    }

    public void setOccupyed(boolean occupyed) {
        this.occupyed = occupyed;
    }

    public void setPanTimes(long panTimes) {
        this.panTimes = panTimes;
    }

    public void setPaned(boolean paned) {
        this.paned = paned;
    }

    public void setUsedRate(int usedRate) {
        this.usedRate = usedRate;
    }
}
