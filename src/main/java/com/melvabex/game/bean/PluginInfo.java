/*
 * Describes one mod, either built from a locally installed mod through IModInfo or filled field by
 * field from server data, and adds author, price, download, mirror and commodity details to the
 * PluginBase fields. The IModInfo constructor is the only constructor that sets from to LOCAL; the
 * other two leave it at SERVER. PluginInfo and CommoditysBean implement Serializable but
 * PluginBase does not, so Java serialization does not write filePath, icon or from. A deserialized
 * copy gets them from PluginBase's initializers, which leave filePath and icon null and from as
 * SERVER.
 */
package com.melvabex.game.bean;

import com.melvabex.service.sandbox.IModInfo;

import java.io.Serializable;
import java.util.List;

public class PluginInfo extends PluginBase implements Serializable {

    /**
     * Fixes the serialized form's version so stored or passed copies stay readable across
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 5521103708536931178L;
    public String authorIcon;
    public String authorName;
    /**
     * Commodity entries attached to this mod; null until setCommoditys stores the caller's list
     * reference.
     */
    private List<CommoditysBean> commoditys;
    private int downloadCount;
    public int dynamicId;
    public String dynamicTitle;
    public boolean isOfficial;
    private String modDesc;
    public String modDownloadUrl;
    private int modId;
    private String modName;
    private String modPkgName;
    private int modPrice;
    private int modVercode;
    private String modVersion;
    public String mirrorUrl;
    public String bdCloudUrl;
    public int type;

    public PluginInfo() {
    }

    /**
     * Copies a local mod's path, description, label, icon, package name, version code and version
     * name, and marks the entry as not official and from LOCAL. Fields such as modId, modPrice,
     * downloadCount, the URLs and commoditys keep their defaults of 0 or null.
     */
    public PluginInfo(IModInfo mModInfo) {
        this.filePath = mModInfo.getFilePath();
        this.modDesc = mModInfo.getDesc();
        this.modName = mModInfo.getLabel();
        this.icon = mModInfo.getIcon();
        this.isOfficial = false;
        this.modPkgName = mModInfo.getPkgName();
        this.modVercode = mModInfo.getVercode();
        this.modVersion = mModInfo.getVername();
        this.from = LOCAL;
    }

    /**
     * Sets only name, version, official flag and author details; from keeps the SERVER default and
     * every other field stays 0, false or null.
     */
    public PluginInfo(String modName, String modVersion, boolean isOfficial, String authorIcon, String authorName) {
        this.modName = modName;
        this.modVersion = modVersion;
        this.isOfficial = isOfficial;
        this.authorIcon = authorIcon;
        this.authorName = authorName;
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public String getBdCloudUrl() {
        return bdCloudUrl;
    }

    public List<CommoditysBean> getCommoditys() {
        return this.commoditys;
    }

    public int getDownloadCount() {
        return this.downloadCount;
    }

    public int getDynamicId() {
        return this.dynamicId;
    }

    public String getDynamicTitle() {
        return this.dynamicTitle;
    }

    public String getMirrorUrl() {
        return this.mirrorUrl;
    }

    public String getModDesc() {
        return this.modDesc;
    }

    public String getModDownloadUrl() {
        return this.modDownloadUrl;
    }

    public int getModId() {
        return this.modId;
    }

    public String getModName() {
        return this.modName;
    }

    public String getModPkgName() {
        return this.modPkgName;
    }

    public int getModPrice() {
        return this.modPrice;
    }

    public int getModVercode() {
        return this.modVercode;
    }

    public String getModVersion() {
        return this.modVersion;
    }

    public int getType() {
        return this.type;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCommoditys(List<CommoditysBean> commoditys) {
        this.commoditys = commoditys;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setDynamicTitle(String dynamicTitle) {
        this.dynamicTitle = dynamicTitle;
    }

    public void setModDesc(String modDesc) {
        this.modDesc = modDesc;
    }

    public void setModDownloadUrl(String modDownloadUrl) {
        this.modDownloadUrl = modDownloadUrl;
    }

    public void setModId(int modId) {
        this.modId = modId;
    }

    public void setModName(String modName) {
        this.modName = modName;
    }

    public void setModPkgName(String modPkgName) {
        this.modPkgName = modPkgName;
    }

    public void setModPrice(int modPrice) {
        this.modPrice = modPrice;
    }

    public void setModVercode(int modVercode) {
        this.modVercode = modVercode;
    }

    public void setModVersion(String modVersion) {
        this.modVersion = modVersion;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Serializable so that a commoditys list can travel inside a serialized PluginInfo; all
     * members are plain accessors with no checks.
     */
    public static class CommoditysBean implements Serializable {

        private String commodityId;
        private String desc;
        private boolean isUnlock;
        private String name;
        private int needGiftCount;
        private String needGiftId;
        private int price;

        public String getCommodityId() {
            return this.commodityId;
        }

        public String getDesc() {
            return this.desc;
        }

        public String getName() {
            return this.name;
        }

        public int getNeedGiftCount() {
            return this.needGiftCount;
        }

        public String getNeedGiftId() {
            return this.needGiftId;
        }

        public int getPrice() {
            return this.price;
        }

        public boolean isIsUnlock() {
            return this.isUnlock;
        }

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIsUnlock(boolean isUnlock) {
            this.isUnlock = isUnlock;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNeedGiftCount(int needGiftCount) {
            this.needGiftCount = needGiftCount;
        }

        public void setNeedGiftId(String needGiftId) {
            this.needGiftId = needGiftId;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
