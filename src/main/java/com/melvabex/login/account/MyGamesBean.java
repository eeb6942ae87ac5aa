package com.melvabex.login.account;

import com.melvabex.common.base.bean.Data;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of userGameList.
 */
public class MyGamesBean extends Data {

    private List<MyGame> myGames;

    public List<MyGame> getMyGames() {
        return myGames;
    }

    public void setMyGames(List<MyGame> myGames) {
        this.myGames = myGames;
    }

    public static class MyGame implements Serializable {
        private String gameName;
        private String gameIcon;
        private String gameId;
        private String pkgName;
        private List<GameModInfo> gameDesc;

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getGameIcon() {
            return gameIcon;
        }

        public void setGameIcon(String gameIcon) {
            this.gameIcon = gameIcon;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public List<GameModInfo> getGameDesc() {
            return gameDesc;
        }

        public void setGameDesc(List<GameModInfo> gameDesc) {
            this.gameDesc = gameDesc;
        }

    }

    public static class GameModInfo implements Serializable {
        private String modName;

        public String getModName() {
            return modName;
        }

        public void setModName(String modName) {
            this.modName = modName;
        }

    }
}
