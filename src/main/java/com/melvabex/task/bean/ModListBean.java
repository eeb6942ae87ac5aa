package com.melvabex.task.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

/**
 * One page of mods that task credits can unlock, each with its commodities.
 */
public class ModListBean extends Data {

    private List<GiftsBean> gifts;

    public List<GiftsBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftsBean> gifts) {
        this.gifts = gifts;
    }

    public static class GiftsBean implements Serializable {
        private String gameId;
        private String gameName;
        private String gameIconUrl;
        private boolean isSelected;
        private List<CommoditiesBean> commodities;

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getGameIconUrl() {
            return gameIconUrl;
        }

        public void setGameIconUrl(String gameIconUrl) {
            this.gameIconUrl = gameIconUrl;
        }

        public boolean isIsSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public List<CommoditiesBean> getCommodities() {
            return commodities;
        }

        public void setCommodities(List<CommoditiesBean> commodities) {
            this.commodities = commodities;
        }

        public static class CommoditiesBean implements Serializable {
            private String commodityId;
            private String commodityName;

            public String getCommodityId() {
                return commodityId;
            }

            public void setCommodityId(String commodityId) {
                this.commodityId = commodityId;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public void setCommodityName(String commodityName) {
                this.commodityName = commodityName;
            }
        }
    }
}
