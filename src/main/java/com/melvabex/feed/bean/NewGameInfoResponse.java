/*
 * Carries a list of game cards and turns recommendation entries into such cards.
 * transToNewGameInfo copies game fields from a RecommendInfo and its nested InnerGameInfo into a
 * new NewGameInfo, and a MOD tag can raise the hasMod flag.
 */
package com.melvabex.feed.bean;

import android.text.TextUtils;

import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.TagInfo;
import com.melvabex.common.card.m.Card;

import java.util.List;

public class NewGameInfoResponse extends Data {

    private static final long serialVersionUID = -9028283512401455250L;
    /**
     * May be null; getGames returns this list itself.
     */
    private List<NewGameInfo> games;

    public List<NewGameInfo> getGames() {
        return games;
    }

    public void setGames(List<NewGameInfo> games) {
        this.games = games;
    }

    public static class NewGameInfo extends Card {
        private static final long serialVersionUID = 5338262054465861045L;

        public String gameId;
        public String gameIcon;
        public String gameName;
        public String gameDesc;
        public String gamePkgName;
        public String gameDownloadUrl;
        public String roomId;
        public String roomName;
        public String bdCloudUrl;
        public long updateTime;
        public int versionCode;
        public String versionName;
        /**
         * Starts as true and the converter never sets it, so every converted card reports store
         * support.
         */
        public boolean isSupportMarket = true;// 是否支持商店
        public boolean supportBox;//是否是支持盒子
        public boolean hasMod;//是否有MOD
        public boolean hasGift;//是否有礼包

        /**
         * 将推荐信息转换为游戏信息，带有MOD标签时标记为有MOD
         */
        public static NewGameInfo transToNewGameInfo(RecommendInfo recommendInfo) {
            // Stays null when recommendInfo or its game info is null, so callers must check the
            // result.
            NewGameInfo res = null;
            if (recommendInfo != null && recommendInfo.getGameInfo() != null) {
                res = new NewGameInfo();
                res.gameIcon = recommendInfo.getGameInfo().getIconUrl();
                res.gameName = recommendInfo.getGameInfo().getGameName();
                res.updateTime = recommendInfo.getUpdateTime();
                // gameId comes from the outer RecommendInfo, not from InnerGameInfo. versionCode,
                // versionName, supportBox and hasGift are not copied and keep their defaults.
                res.gameId = recommendInfo.getGameId();
                //这里存的是标题
                res.gameDesc = recommendInfo.getTitle();
                res.gameDownloadUrl = recommendInfo.getGameInfo().getDownloadUrls();
                res.gamePkgName = recommendInfo.getGameInfo().getPkgName();
                res.roomId = recommendInfo.getGameInfo().getRoomId();
                res.roomName = recommendInfo.getGameInfo().getRoomName();
                res.bdCloudUrl = recommendInfo.getGameInfo().getBdCloudUrl();
                // Tags can only raise this flag, never clear it. With gameInfo.hasMod false and
                // tag values "RPG" and "MOD", the loop reaches "MOD" and sets it to true.
                res.hasMod = recommendInfo.getGameInfo().getHasMod();
                List<TagInfo> tagInfos = recommendInfo.getTags();
                if (tagInfos != null && tagInfos.size() != 0){
                    for (TagInfo tagInfo :tagInfos){
                        // TextUtils.equals is null-safe and exact, so a tag with a null value, or
                        // with "mod" in lower case, does not match. The break stops at the first
                        // match.
                        if (TextUtils.equals("MOD",tagInfo.getValue())){
                            res.hasMod = true;
                            break;
                        }
                    }
                }

            }
            return res;
        }


        public String getBdCloudUrl() {
            return bdCloudUrl;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setBdCloudUrl(String bdCloudUrl) {
            this.bdCloudUrl = bdCloudUrl;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }


    }
}
