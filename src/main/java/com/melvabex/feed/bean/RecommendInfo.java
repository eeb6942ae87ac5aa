/*
 * Describes one recommended feed item: its game, tags, content blocks and related rooms. Game data
 * sits in InnerGameInfo, and each content block is a ContentBean holding a ValueBean with text and
 * image. NewGameInfo.transToNewGameInfo reads gameId, title, updateTime, tags and gameInfo from
 * it. Getters return the stored references as they are, with no checks.
 */
package com.melvabex.feed.bean;

import com.melvabex.common.bean.TagInfo;

import java.io.Serializable;
import java.util.List;

public class RecommendInfo implements Serializable {

    private List<ContentBean> content;
    private int dynamicId;
    private String gameId;
    /**
     * When this is null, transToNewGameInfo returns null for the item.
     */
    private InnerGameInfo gameInfo;
    private float score;
    /**
     * Any tag whose value is exactly "MOD" marks the converted NewGameInfo as having a mod.
     */
    private List<TagInfo> tags;
    /**
     * The converter copies this into NewGameInfo.gameDesc, not into a title field.
     */
    private String title;
    private int type;
    private long updateTime;
    /**
     * Stored as an int, not a boolean; this class gives its values no meaning.
     */
    private int isWebview;
    private List<FeedDetailResponse.FeedDetail.RoomsBean> room;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public String getGameId() {
        return gameId;
    }

    public InnerGameInfo getGameInfo() {
        return gameInfo;
    }

    public int getIsWebview() {
        return isWebview;
    }

    public List<FeedDetailResponse.FeedDetail.RoomsBean> getRoom() {
        return room;
    }

    public float getScore() {
        return score;
    }

    public List<TagInfo> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameInfo(InnerGameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setIsWebview(int isWebview) {
        this.isWebview = isWebview;
    }

    public void setRoom(List<FeedDetailResponse.FeedDetail.RoomsBean> room) {
        this.room = room;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setTags(List<TagInfo> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }



   /**
    * Game details of a recommendation. bdCloudUrl, roomId, roomName and hasMod have getters but no
    * setters, so they are filled through the public fields.
    */
   public static  class InnerGameInfo implements Serializable {

        private static final long serialVersionUID = 1239240017288739610L;
        public String downloadUrls;
        public String gameName;
        public String iconUrl;
        public String bdCloudUrl;
        public String roomId;
        public String roomName;
        public String pkgName;
        /**
         * Starting value for NewGameInfo.hasMod; the converter may still turn it to true from the
         * tags.
         */
        public boolean hasMod;

        public String getBdCloudUrl() {
            return bdCloudUrl;
        }

        /**
         * Returned as one string and copied unchanged into gameDownloadUrl; nothing here splits
         * it.
         */
        public String getDownloadUrls() {
            return downloadUrls;
        }

        public String getGameName() {
            return gameName;
        }

        public boolean getHasMod() {
            return hasMod;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setDownloadUrls(String downloadUrls) {
            this.downloadUrls = downloadUrls;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }
    }

    /**
     * Typed content block: an int id and a ValueBean with text and imageUrl.
     * FollowBean.DetailContent, by contrast, keeps its value as a map.
     */
    public static class ContentBean implements Serializable {

        private int id;
        private ValueBean value;



        public int getId() {
            return id;
        }

        public ValueBean getValue() {
            return value;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setValue(ValueBean value) {
            this.value = value;
        }

        public static class ValueBean implements Serializable {

            private String text;
            private String imageUrl;


            public String getImageUrl() {
                return imageUrl;
            }

            public String getText() {
                return text;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
