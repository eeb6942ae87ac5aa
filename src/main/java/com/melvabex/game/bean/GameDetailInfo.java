/*
 * Models the data behind a game detail screen: a GameDetailInfo root, built around a GameInfoBean,
 * gathers optional sections such as dynamic lists, a master dynamic, a notice block, score data,
 * mod/plugin lists, updated games and recommendations. The nested beans are mostly plain
 * Serializable holders. The few with logic are GameFeed.getLinkType, which classifies a download
 * URL, GameInfo.isHasMod, and the getSoretPosition methods of DynamicInfoBean and PostScoreData,
 * which give a section a position number through SortPositionProvider. Only ModInfo and GameInfo
 * bind JSON keys explicitly with Gson's @SerializedName. No setter validates its argument, so
 * every field except gameInfo stays null or zero until something assigns it.
 */
package com.melvabex.game.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixtatec.assistant.SortPositionProvider;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.CommonModFeedInfo;
import com.melvabex.common.bean.CommonRecommendInfo;
import com.melvabex.common.bean.GameScoreTagListData;

import java.io.Serializable;
import java.util.List;

/**
 * Root object for one detail response, extending Data. The fixed serialVersionUID keeps
 * Java-serialized instances readable while the class changes, as long as the number itself is left
 * alone.
 */
public class GameDetailInfo extends Data {

    private static final long serialVersionUID = 2514823194514216600L;

    /**
     * Each wrapper groups one dynamic with an image and a list of dynamics without one.
     */
    private List<DynamicInfoWrapperBean> essenceDynamicInfo;

    private GameInfoBean gameInfo;

    /**
     * No setter exists in this class, so this stays null unless something assigns the field
     * directly, for example by reflection.
     */
    private List<PluginInfo> gameModInfo;

    private GameNoticeInfo gameNoticeInfo;

    private DynamicInfoBean masterDynamicInfo;

    /**
     * Like gameModInfo, this has a getter but no setter here.
     */
    private List<GameInfo> updateGames;

    /**
     * Public as well as exposed through a getter and setter, so callers may assign it directly;
     * both paths write the same field.
     */
    public List<CommonRecommendInfo> recommendGameNovel;

    /**
     * Its getSoretPosition depends on markCount, unlike the constant positions of the notice and
     * dynamic sections.
     */
    private PostScoreData postScoreInfo;

    /**
     * This is the only constructor, so every instance starts with this game info and all other
     * sections null; a null argument is stored as is.
     */
    public GameDetailInfo(GameInfoBean gameInfoBean) {
        this.gameInfo = gameInfoBean;
    }


    public List<DynamicInfoWrapperBean> getEssenceDynamicInfo() {
        return essenceDynamicInfo;
    }

    public GameInfoBean getGameInfo() {
        return gameInfo;
    }

    public List<PluginInfo> getGameModInfo() {
        return gameModInfo;
    }

    public GameNoticeInfo getGameNoticeInfo() {
        return gameNoticeInfo;
    }


    public DynamicInfoBean getMasterDynamicInfo() {
        return masterDynamicInfo;
    }

    public PostScoreData getPostScoreInfo() {
        return postScoreInfo;
    }

    public List<CommonRecommendInfo> getRecommendGameNovel() {
        return recommendGameNovel;
    }

    public List<GameInfo> getUpdateGames() {
        return updateGames;
    }

    public void setEssenceDynamicInfo(List<DynamicInfoWrapperBean> essenceDynamicInfo) {
        this.essenceDynamicInfo = essenceDynamicInfo;
    }

    public void setGameInfo(GameInfoBean gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setGameNoticeInfo(GameNoticeInfo gameNoticeInfo) {
        this.gameNoticeInfo = gameNoticeInfo;
    }

    public void setMasterDynamicInfo(DynamicInfoBean masterDynamicInfo) {
        this.masterDynamicInfo = masterDynamicInfo;
    }

    public void setPostScoreInfo(PostScoreData postScoreInfo) {
        this.postScoreInfo = postScoreInfo;
    }

    public void setRecommendGameNovel(List<CommonRecommendInfo> recommendGameNovel) {
        this.recommendGameNovel = recommendGameNovel;
    }

    public class ModInfo implements Serializable {

        private static final long serialVersionUID = -7525785472137820010L;

        @SerializedName("authorId")
        private int authorId;

        @SerializedName("modDesc")
        private String desc;

        @SerializedName("downloadCount")
        private int downloadCount;

        @SerializedName("modDownloadUrl")
        private String downloadUrl;

        @SerializedName("modId")
        private int id;

        @SerializedName("isOfficial")
        private boolean isOfficial;

        @SerializedName("modName")
        private String name;

        @SerializedName("modPkgName")
        private String pkgName;

        @SerializedName("modPrice")
        private int price;

        @SerializedName("modVercode")
        private int vercode;

        @SerializedName("modVersion")
        private String version;

        public int getAuthorId() {
            return authorId;
        }

        public String getDesc() {
            return desc;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPkgName() {
            return pkgName;
        }

        public int getPrice() {
            return price;
        }

        public int getVercode() {
            return vercode;
        }

        public String getVersion() {
            return version;
        }

        public boolean isOfficial() {
            return isOfficial;
        }

    }

    /**
     * Static nested bean for one dynamic entry: author, numeric id, image URL, title, and lists of
     * rooms and tags, any of which may be null. It is used both as the master dynamic and inside
     * DynamicInfoWrapperBean.
     */
    public static class DynamicInfoBean implements SortPositionProvider, Serializable {

        private static final long serialVersionUID = -8869201507001826359L;

        private String authorName;

        private int dynamicId;

        private String image;


        private List<RoomsBean> room;

        private List<TagsBean> tags;

        private String title;

        public String getAuthorName() {
            return authorName;
        }

        public int getDynamicId() {
            return dynamicId;
        }

        public String getImage() {
            return image;
        }

        public List<RoomsBean> getRoom() {
            return room;
        }

        /**
         * Constant 10 whatever the content. GameNoticeInfo returns 15 and PostScoreData returns 20
         * or 31; nothing in this class compares these values.
         */
        @Override
        public int getSoretPosition() {
            return 10;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setDynamicId(int dynamicId) {
            this.dynamicId = dynamicId;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setRoom(List<RoomsBean> room) {
            this.room = room;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * No serialVersionUID is declared, so Java serialization computes one from the class
         * shape, and changing its fields changes that value.
         */
        public static class TagsBean implements Serializable {
            private String color;

            private int tagId;

            private String value;

            public String getColor() {
                return color;
            }

            public int getTagId() {
                return tagId;
            }

            public String getValue() {
                return value;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setTagId(int tagId) {
                this.tagId = tagId;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    /**
     * Pairs one dynamic that has an image (haveImageDynamic) with a list of dynamics that do not
     * (notImageDynamics). cardType is an int passed through unchanged, with no constants defined
     * for it here.
     */
    public static class DynamicInfoWrapperBean implements Serializable {

        private static final long serialVersionUID = -3892458796762000577L;

        private int cardType;

        private DynamicInfoBean haveImageDynamic;

        private List<DynamicInfoBean> notImageDynamics;

        public int getCardType() {
            return cardType;
        }

        public DynamicInfoBean getHaveImageDynamic() {
            return haveImageDynamic;
        }

        public List<DynamicInfoBean> getNotImageDynamics() {
            return notImageDynamics;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        public void setHaveImageDynamic(DynamicInfoBean haveImageDynamic) {
            this.haveImageDynamic = haveImageDynamic;
        }

        public void setNotImageDynamics(List<DynamicInfoBean> notImageDynamics) {
            this.notImageDynamics = notImageDynamics;
        }
    }

    /**
     * One download source entry. BD_URL and OTHER_URL are the only values getLinkType can return.
     */
    public static class GameFeed implements Serializable {

        public static final int BD_URL = 1;
        public static final int OTHER_URL = 6;
        private static final long serialVersionUID = -4338312455365708112L;
        private String authorName;

        private String bdCloudUrl;

        private String downloadUrl;

        private int dynamicId;

        private String gameIcon;

        private String gameId;

        private String gameName;

        private String gamePkgName;

        private int gameVercode;

        private boolean isSupportBox;

        private int linkType;

        private String mirrorUrl;

        private String roomId;

        private String title;

        public String getAuthorName() {
            return authorName;
        }

        public String getBdCloudUrl() {
            return bdCloudUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getDynamicId() {
            return dynamicId;
        }

        public String getGameIcon() {
            return gameIcon;
        }

        public String getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGamePkgName() {
            return gamePkgName;
        }

        public int getGameVercode() {
            return gameVercode;
        }

        /**
         * Computed on every call from downloadUrl. TextUtils.isEmpty covers both null and "", so
         * contains never runs on null. A URL containing the host substring gives BD_URL (1); null,
         * "" or any other URL gives OTHER_URL (6). The match is case-sensitive and can occur
         * anywhere in the string, including a query parameter.
         */
        public int getLinkType() {
            return !TextUtils.isEmpty(downloadUrl) && downloadUrl.contains("pan.baidu.com")
                    ? BD_URL : OTHER_URL;
        }

        public String getMirrorUrl() {
            return mirrorUrl;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSupportBox() {

            return isSupportBox;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setBdCloudUrl(String bdCloudUrl) {
            this.bdCloudUrl = bdCloudUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setDynamicId(int dynamicId) {
            this.dynamicId = dynamicId;
        }

        public void setGameIcon(String gameIcon) {
            this.gameIcon = gameIcon;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setGamePkgName(String gamePkgName) {
            this.gamePkgName = gamePkgName;
        }

        public void setGameVercode(int gameVercode) {
            this.gameVercode = gameVercode;
        }

        public void setMirrorUrl(String mirrorUrl) {
            this.mirrorUrl = mirrorUrl;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setSupportBox(boolean supportBox) {
            isSupportBox = supportBox;
        }

        public void setTitle(String title) {
            this.title = title;
        }


    }

    /**
     * Entry in the updated-games list. Gson fills each field from its annotated key: gameIcon
     * fills iconUrl, gameDownloadUrl fills downloadUrl, and modInfo fills mods. The class has only
     * getters, so values arrive through deserialization or direct field writes.
     */
    public static class GameInfo implements Serializable {

        private static final long serialVersionUID = 5201182280305184166L;

        @SerializedName("gameDownloadUrl")
        private String downloadUrl;

        @SerializedName("gameId")
        private String gameId;

        @SerializedName("gameName")
        private String gameName;

        @SerializedName("gameIcon")
        private String iconUrl;

        @SerializedName("modInfo")
        private List<ModInfo> mods;

        @SerializedName("gamePkgName")
        private String pkgName;

        @SerializedName("gameVercode")
        private int vercode;

        @SerializedName("gameVersion")
        private String version;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public List<ModInfo> getMods() {
            return mods;
        }

        public String getPkgName() {
            return pkgName;
        }

        public int getVercode() {
            return vercode;
        }

        public String getVersion() {
            return version;
        }

        /**
         * False for both a null and an empty mods list, and true once at least one ModInfo is
         * present, so callers can test this instead of null-checking getMods.
         */
        public boolean isHasMod() {
            return mods != null && !mods.isEmpty();
        }

    }

    /**
     * Main game description for the detail screen. It shares its simple name with
     * GamePresentScoreEntity.GameInfoBean in the same package, so code that uses both must qualify
     * each one by its outer class.
     */
    public static class GameInfoBean implements Serializable {
        private static final long serialVersionUID = 1055117893353976843L;
        private boolean isCollection;

        /**
         * Public field, also reachable through isSupportBackup and setSupportBackup.
         */
        public boolean supportBackup;
        /**
         * This is the only field here with an initializer. Instances built through the constructor
         * start with market support true, while every other boolean starts false.
         */
        private boolean isSupportMarket = true;
        private String bdCloudUrl;
        private String bdClourdUrlAuthor;
        private String ceshiModel;
        private boolean dependCheck;
        private boolean dependGooglePlay;
        private String developer;
        private int developerId;
        private String gameCategory;
        private String gameDesc;
        /**
         * Each GameFeed works out its own link type from its downloadUrl through getLinkType.
         */
        private List<GameFeed> gameDownloadFeeds;
        private String gameDownloadUrl;
        private String gameIcon;
        private String gameId;
        /**
         * Separate from GameDetailInfo.gameModInfo; nothing in this file copies one into the
         * other.
         */
        private List<PluginInfo> gameModInfo;
        private String gameName;
        private String gamePkgName;
        private List<String> gameScreenUrls;
        private long gameSize;
        private List<LableInfo> gameTags;
        private String gameUpdateTime;
        private int gameVercode;
        private String gameVersion;
        private List<CommonModFeedInfo> modDownloadFeeds;

        private int moreDownloadCount;
        private String roomId;
        private String roomName;
        private int roomScore;
        private String shareUrl;
        private boolean supportBox;

        public String getBdCloudUrl() {
            return bdCloudUrl;
        }

        public String getBdClourdUrlAuthor() {
            return bdClourdUrlAuthor;
        }

        public String getCeshiModel() {
            return ceshiModel;
        }

        public String getDeveloper() {
            return developer;
        }

        public int getDeveloperId() {
            return developerId;
        }

        public String getGameCategory() {
            return gameCategory;
        }

        public String getGameDesc() {
            return gameDesc;
        }

        public List<GameFeed> getGameDownloadFeeds() {
            return gameDownloadFeeds;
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

        public List<PluginInfo> getGameModInfo() {
            return gameModInfo;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGamePkgName() {
            return gamePkgName;
        }

        public List<String> getGameScreenUrls() {
            return gameScreenUrls;
        }

        public long getGameSize() {
            return gameSize;
        }

        public List<LableInfo> getGameTags() {
            return gameTags;
        }

        public String getGameUpdateTime() {
            return gameUpdateTime;
        }

        public int getGameVercode() {
            return gameVercode;
        }

        public String getGameVersion() {
            return gameVersion;
        }


        /**
         * The accessor name capitalizes Load, but the field it returns is modDownloadFeeds, and
         * setModDownLoadFeeds follows the same spelling.
         */
        public List<CommonModFeedInfo> getModDownLoadFeeds() {
            return modDownloadFeeds;
        }

        public int getMoreDownloadCount() {
            return moreDownloadCount;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public int getRoomScore() {
            return roomScore;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public boolean isCollection() {
            return isCollection;
        }

        public boolean isDependCheck() {
            return dependCheck;
        }

        public boolean isDependGooglePlay() {
            return dependGooglePlay;
        }

        public boolean isSupportBackup() {
            return supportBackup;
        }

        public boolean isSupportBox() {
            return supportBox;
        }

        public boolean isSupportMarket() {
            return isSupportMarket;
        }

        public void setCeshiModel(String ceshiModel) {
            this.ceshiModel = ceshiModel;
        }

        public void setCollection(boolean collection) {
            isCollection = collection;
        }

        public void setDependCheck(boolean dependCheck) {
            this.dependCheck = dependCheck;
        }

        public void setDependGooglePlay(boolean dependGooglePlay) {
            this.dependGooglePlay = dependGooglePlay;
        }

        public void setDeveloper(String developer) {
            this.developer = developer;
        }

        public void setDeveloperId(int developerId) {
            this.developerId = developerId;
        }

        public void setGameCategory(String gameCategory) {
            this.gameCategory = gameCategory;
        }

        public void setGameDesc(String gameDesc) {
            this.gameDesc = gameDesc;
        }

        public void setGameDownloadFeeds(List<GameFeed> gameDownloadFeeds) {
            this.gameDownloadFeeds = gameDownloadFeeds;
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

        public void setGameModInfo(List<PluginInfo> gameModInfo) {
            this.gameModInfo = gameModInfo;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setGamePkgName(String gamePkgName) {
            this.gamePkgName = gamePkgName;
        }

        public void setGameScreenUrls(List<String> gameScreenUrls) {
            this.gameScreenUrls = gameScreenUrls;
        }

        public void setGameSize(int gameSize) {
            this.gameSize = gameSize;
        }

        public void setGameTags(List<LableInfo> gameTags) {
            this.gameTags = gameTags;
        }

        public void setGameUpdateTime(String gameUpdateTime) {
            this.gameUpdateTime = gameUpdateTime;
        }

        public void setGameVercode(int gameVercode) {
            this.gameVercode = gameVercode;
        }

        public void setGameVersion(String gameVersion) {
            this.gameVersion = gameVersion;
        }

        public void setModDownLoadFeeds(List<CommonModFeedInfo> modDownLoadFeeds) {
            this.modDownloadFeeds = modDownLoadFeeds;
        }


        public void setMoreDownloadCount(int moreDownloadCount) {
            this.moreDownloadCount = moreDownloadCount;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setRoomScore(int roomScore) {
            this.roomScore = roomScore;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setSupportBackup(boolean supportBackup) {
            this.supportBackup = supportBackup;
        }

        public void setSupportBox(boolean supportBox) {
            this.supportBox = supportBox;
        }

        public void setSupportMarket(boolean supportMarket) {
            isSupportMarket = supportMarket;
        }
    }

    /**
     * Label attached through GameInfoBean.gameTags: a color string and a name, stored without
     * parsing. No serialVersionUID is declared.
     */
    public static class LableInfo implements Serializable {
        private String color;
        private String name;

        public String getColor() {
            return color;
        }

        public String getName() {
            return name;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Score summary section holding a count, a float score and a GameScoreTagListData. Of these,
     * only markCount affects the sort position.
     */
    public static class PostScoreData implements SortPositionProvider, Serializable {

        private static final long serialVersionUID = 2417405743027195590L;

        private int markCount;

        private float markScore;

        private GameScoreTagListData postScoreTag;

        public int getMarkCount() {
            return markCount;
        }

        public float getMarkScore() {
            return markScore;
        }

        public GameScoreTagListData getPostScoreTag() {
            return postScoreTag;
        }

        /**
         * Starts at 0, adds 11 only when markCount is exactly 0, then adds 20. So markCount 0
         * gives 31, and any other value, including a negative one, gives 20. Because the result
         * depends on state, calling setMarkCount can change the position reported afterwards.
         */
        @Override
        public int getSoretPosition() {
            int position = 0;
            if (markCount == 0) {
                position = 11;
            }
            return position + 20;
        }

        public void setMarkCount(int markCount) {
            this.markCount = markCount;
        }

        public void setMarkScore(float markScore) {
            this.markScore = markScore;
        }

        public void setPostScoreTag(GameScoreTagListData postScoreTag) {
            this.postScoreTag = postScoreTag;
        }
    }

    /**
     * The only constructor takes both values, so the class has no no-argument constructor. No
     * serialVersionUID is declared.
     */
    public static class RoomsBean implements Serializable {
        private String roomId;

        private String roomTitle;

        public RoomsBean(String roomId, String roomTitle) {
            this.roomId = roomId;
            this.roomTitle = roomTitle;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getRoomTitle() {
            return roomTitle;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setRoomTitle(String roomTitle) {
            this.roomTitle = roomTitle;
        }
    }
}
