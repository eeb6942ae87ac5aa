package com.melvabex.login.account.model;

import com.melvabex.common.base.bean.Data;
import java.io.Serializable;
import java.util.List;

/**
 * The new-user benefit offer: games and the commodities each gives.
 */
public class NewUserBenefitGameInfo extends Data {

    private List<GameInfo> gameInfos;

    public List<GameInfo> getGameInfos() {
        return gameInfos;
    }

    public void setGameInfos(List<GameInfo> gameInfos) {
        this.gameInfos = gameInfos;
    }

    public static class GameInfo implements Serializable {
        private boolean select;
        private String gameId;
        private String gameIconUrl;
        private String gameName;
        private List<Comoditie> comodities;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getGameIconUrl() {
            return gameIconUrl;
        }

        public void setGameIconUrl(String gameIconUrl) {
            this.gameIconUrl = gameIconUrl;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public List<Comoditie> getComodities() {
            return comodities;
        }

        public void setComodities(List<Comoditie> comodities) {
            this.comodities = comodities;
        }

    }

    public static class Comoditie implements Serializable {
        private String commodityName;
        private String commodityId;

        public String getCommodityName() {
            return commodityName;
        }

        public void setCommodityName(String commodityName) {
            this.commodityName = commodityName;
        }

        public String getCommodityId() {
            return commodityId;
        }

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }

    }
}
