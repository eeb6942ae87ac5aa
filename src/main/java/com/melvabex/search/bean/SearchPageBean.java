/*
 * Holds the response of the search page request: four lists of item beans (dynamics, games,
 * novels, rooms), each a nested class extending Data. Every type here is a plain holder with
 * getters and setters and no logic. A getter returns exactly what was stored, including null if
 * the matching setter was never called.
 */
package com.melvabex.search.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

/**
 * Each getter returns the stored list instance itself. Trimming it with subList, as the result
 * page does, gives a view backed by this list, not a copy.
 */
public class SearchPageBean extends Data {

    /**
     * The result page shows at most the first three of these, and calls size() on the list without
     * a null check.
     */
    private List<DynamicInfoBean> dynamicInfo;
    /**
     * The result page shows at most three of these as well.
     */
    private List<GameInfoBean> gameInfo;
    /**
     * Holds NovelInfoBean items, each with an int id, a title, a description and an image.
     */
    private List<NovelInfoBean> novelInfo;
    /**
     * The result page shows up to six of these, which is more than the other sections get.
     */
    private List<RoomInfoBean> roomInfo;

    public List<DynamicInfoBean> getDynamicInfo() {
        return dynamicInfo;
    }

    public List<GameInfoBean> getGameInfo() {
        return gameInfo;
    }

    public List<NovelInfoBean> getNovelInfo() {
        return novelInfo;
    }

    public List<RoomInfoBean> getRoomInfo() {
        return roomInfo;
    }

    public void setDynamicInfo(List<DynamicInfoBean> dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }

    public void setGameInfo(List<GameInfoBean> gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setNovelInfo(List<NovelInfoBean> novelInfo) {
        this.novelInfo = novelInfo;
    }

    public void setRoomInfo(List<RoomInfoBean> roomInfo) {
        this.roomInfo = roomInfo;
    }


    /**
     * One novel entry. Like every nested bean here it extends Data, the base type used by the
     * result page's list.
     */
    public static class NovelInfoBean extends Data {

        private String novelDesc;
        private int novelId;
        private String novelImage;
        private String novelTitle;

        public String getNovelDesc() {
            return novelDesc;
        }

        public int getNovelId() {
            return novelId;
        }

        public String getNovelImage() {
            return novelImage;
        }

        public String getNovelTitle() {
            return novelTitle;
        }

        public void setNovelDesc(String novelDesc) {
            this.novelDesc = novelDesc;
        }

        public void setNovelId(int novelId) {
            this.novelId = novelId;
        }

        public void setNovelImage(String novelImage) {
            this.novelImage = novelImage;
        }

        public void setNovelTitle(String novelTitle) {
            this.novelTitle = novelTitle;
        }
    }

    /**
     * One room entry. Its roomId is a String, unlike the int ids of the novel and dynamic beans.
     * msgCount and roomType read as 0 when they were never set.
     */
    public static class RoomInfoBean extends Data {
        private int msgCount;
        private String roomId;
        private String roomImage;
        private String roomTitle;
        /**
         * The meaning of roomType values is not defined here. The field is only stored and
         * returned.
         */
        private int roomType;

        public int getMsgCount() {
            return msgCount;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getRoomImage() {
            return roomImage;
        }

        public String getRoomTitle() {
            return roomTitle;
        }

        public int getRoomType() {
            return roomType;
        }

        public void setMsgCount(int msgCount) {
            this.msgCount = msgCount;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setRoomImage(String roomImage) {
            this.roomImage = roomImage;
        }

        public void setRoomTitle(String roomTitle) {
            this.roomTitle = roomTitle;
        }

        public void setRoomType(int roomType) {
            this.roomType = roomType;
        }
    }

    /**
     * One dynamic entry, with the same id, title, description and image layout as NovelInfoBean.
     */
    public static class DynamicInfoBean extends Data {
        private String dynamicDesc;
        private int dynamicId;
        private String dynamicImage;
        private String dynamicTitle;

        public String getDynamicDesc() {
            return dynamicDesc;
        }

        public int getDynamicId() {
            return dynamicId;
        }

        public String getDynamicImage() {
            return dynamicImage;
        }

        public String getDynamicTitle() {
            return dynamicTitle;
        }

        public void setDynamicDesc(String dynamicDesc) {
            this.dynamicDesc = dynamicDesc;
        }

        public void setDynamicId(int dynamicId) {
            this.dynamicId = dynamicId;
        }

        public void setDynamicImage(String dynamicImage) {
            this.dynamicImage = dynamicImage;
        }

        public void setDynamicTitle(String dynamicTitle) {
            this.dynamicTitle = dynamicTitle;
        }
    }


    /**
     * One game entry, the widest bean here. Along with display fields it carries download,
     * package, version and support flags, plus a roomId and roomName that tie the game to a room.
     */
    public static class GameInfoBean extends Data {
        /**
         * Fixes the serialization version id, so serialized instances stay compatible as long as
         * this value is unchanged.
         */
        private static final long serialVersionUID = -8909201118890743216L;
        private String bdCloudUrl;
        private String gameDesc;
        private String gameDownloadUrl;
        private String gameIcon;
        private String gameId;
        private String gameInstallDesc;
        private String gameName;
        private String gamePkgName;
        private String gameSize;
        /**
         * An int version code, unlike gameSize, which is kept as a String.
         */
        private int gameVercode;
        /**
         * The accessors drop the "is" prefix from the setter name, as in isSupportBox() and
         * setSupportBox().
         */
        private boolean isSupportBox;
        private boolean isSupportMarket;
        private int modCount;
        /**
         * Kept as a String, like RoomInfoBean.roomId.
         */
        private String roomId;
        private String roomName;

        public String getBdCloudUrl() {
            return bdCloudUrl;
        }

        public String getGameDesc() {
            return gameDesc;
        }

        public String getGameDownloadUrl() {
            return gameDownloadUrl;
        }

        public String getGameIcon() {
            return gameIcon;
        }

        public String getGameId() {
            return gameId;
        }

        public String getGameInstallDesc() {
            return gameInstallDesc;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGamePkgName() {
            return gamePkgName;
        }

        public String getGameSize() {
            return gameSize;
        }

        /**
         * Returns 0 when the value was never set, because the field is a primitive int.
         */
        public int getGameVercode() {
            return gameVercode;
        }

        public int getModCount() {
            return modCount;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public boolean isSupportBox() {
            return isSupportBox;
        }

        public boolean isSupportMarket() {
            return isSupportMarket;
        }

        public void setGameDesc(String gameDesc) {
            this.gameDesc = gameDesc;
        }

        public void setGameDownloadUrl(String gameDownloadUrl) {
            this.gameDownloadUrl = gameDownloadUrl;
        }

        public void setGameIcon(String gameIcon) {
            this.gameIcon = gameIcon;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public void setGameInstallDesc(String gameInstallDesc) {
            this.gameInstallDesc = gameInstallDesc;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setGamePkgName(String gamePkgName) {
            this.gamePkgName = gamePkgName;
        }

        public void setGameSize(String gameSize) {
            this.gameSize = gameSize;
        }

        /**
         * Stores the value as given. No setter in this bean checks ranges or nulls.
         */
        public void setGameVercode(int gameVercode) {
            this.gameVercode = gameVercode;
        }

        public void setModCount(int modCount) {
            this.modCount = modCount;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setSupportBox(boolean supportBox) {
            isSupportBox = supportBox;
        }

        /**
         * Writes the isSupportMarket flag read by isSupportMarket(). Like isSupportBox, it is
         * false until set.
         */
        public void setSupportMarket(boolean supportMarket) {
            isSupportMarket = supportMarket;
        }
    }

}
