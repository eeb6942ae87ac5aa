package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * Games that have gift packs.
 */
public class GiftBagData extends Data {

    private List<BagDataDetail> gamew;

    public List<BagDataDetail> getGamew() {
        return gamew;
    }

    public static class BagDataDetail {
        private String gameId;
        private String gameName;
        private String gameDesc;
        private String gameIcon;
        private int cnt;
        private boolean red_dot;

        public String getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameDesc() {
            return gameDesc;
        }

        public String getGameIcon() {
            return gameIcon;
        }

        public int getCnt() {
            return cnt;
        }

        public boolean isRed_dot() {
            return red_dot;
        }

        public void setRed_dot(boolean red_dot) {
            this.red_dot = red_dot;
        }
    }
}
