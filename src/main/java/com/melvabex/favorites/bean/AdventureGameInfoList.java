package com.melvabex.favorites.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of gameGgcenterApiGetCenterGameList: the adventure-centre cards on the home page.
 */
public class AdventureGameInfoList extends Data {
    public List<AdventureGameInfo> games;

    public List<AdventureGameInfo> getGames() {
        return games;
    }

    public static class AdventureGameInfo implements Serializable {
        private String pic;
        private boolean earnPoints;
        private Action action;

        public String getPic() {
            return pic;
        }

        public boolean isEarnPoints() {
            return earnPoints;
        }

        public Action getAction() {
            return action;
        }
    }

    /**
     * What a card opens: actionTarget is the plugin's package name.
     */
    public static class Action implements Serializable {
        private String actionTarget;

        public String getActionTarget() {
            return actionTarget;
        }
    }
}
