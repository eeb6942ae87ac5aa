/*
 * Bean for the post-detail response. The top-level object extends Data and holds one FeedDetail
 * under dynamic, which carries the author, content blocks, game, linked rooms, tags, counters, and
 * the viewer's like, collect and follow flags. Nested ContentBean, RoomsBean and GameBean model
 * the list and object entries. Every nested type is Serializable, so a FeedDetail can be
 * serialized as a whole.
 */
package com.melvabex.feed.bean;

import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.FeedTabBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FeedDetailResponse extends Data {

    /**
     * Public and also exposed through accessors; it stays null until the parser or a caller sets
     * it.
     */
    public FeedDetail dynamic;

    public FeedDetail getDynamic() {
        return dynamic;
    }

    public void setDynamic(FeedDetail dynamic) {
        this.dynamic = dynamic;
    }

    /**
     * A static nested class, so it can be created without an enclosing FeedDetailResponse.
     */
    public static class FeedDetail implements Serializable {
        private String authorAvatar;
        private String authorNickname;
        private int authorUserId;
        private int browseCount;
        private List<ContentBean> content;
        /**
         * Public while the other fields are private, so it can be read both directly and through
         * its accessors.
         */
        public int dynamicId;
        private GameBean game;
        private int giftCount;
        private List<String> giftSenderAvatar;
        /**
         * The accessors isCollected and setCollected drop the field's is prefix. Field-based
         * parsers map the key isCollected, while accessor-based ones see a property named
         * collected. isLiked works the same way.
         */
        private boolean isCollected;
        /**
         * Its accessors keep the prefix, giving isIsFollingAuthor and setIsFollingAuthor.
         */
        private boolean isFollingAuthor;
        /**
         * An int rather than a boolean, unlike the other is-prefixed fields, so its accessors are
         * getIsWebview and setIsWebview.
         */
        private int isWebview;
        private boolean isLiked;
        private String jid;
        private int likeCount;
        private List<RoomsBean> rooms;
        private int score;
        private String shareUrl;
        /**
         * Reuses the SubTab type from the common FeedTabBean model.
         */
        private List<FeedTabBean.SubTab> tags;
        private String title;
        private int userType;

        public String getAuthorAvatar() {
            return authorAvatar;
        }

        public void setAuthorAvatar(String authorAvatar) {
            this.authorAvatar = authorAvatar;
        }

        public String getAuthorNickname() {
            return authorNickname;
        }

        public void setAuthorNickname(String authorNickname) {
            this.authorNickname = authorNickname;
        }

        public int getAuthorUserId() {
            return authorUserId;
        }

        public void setAuthorUserId(int authorUserId) {
            this.authorUserId = authorUserId;
        }

        public int getBrowseCount() {
            return browseCount;
        }

        public void setBrowseCount(int browseCount) {
            this.browseCount = browseCount;
        }

        /**
         * Returns the stored list itself, not a copy, so a caller's changes alter this detail.
         */
        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public int getDynamicId() {
            return dynamicId;
        }

        public void setDynamicId(int dynamicId) {
            this.dynamicId = dynamicId;
        }

        public GameBean getGame() {
            return game;
        }

        public void setGame(GameBean game) {
            this.game = game;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        /**
         * Also returned as the stored list, which may be null when the response has none.
         */
        public List<String> getGiftSenderAvatar() {
            return giftSenderAvatar;
        }

        public void setGiftSenderAvatar(List<String> giftSenderAvatar) {
            this.giftSenderAvatar = giftSenderAvatar;
        }

        public int getIsWebview() {
            return isWebview;
        }

        public void setIsWebview(int isWebview) {
            this.isWebview = isWebview;
        }

        public boolean isIsFollingAuthor() {
            return isFollingAuthor;
        }

        public void setIsFollingAuthor(boolean isFollingAuthor) {
            this.isFollingAuthor = isFollingAuthor;
        }

        public boolean isLiked() {
            return isLiked;
        }

        public void setLiked(boolean liked) {
            isLiked = liked;
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public List<RoomsBean> getRooms() {
            return rooms;
        }

        public void setRooms(List<RoomsBean> rooms) {
            this.rooms = rooms;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public boolean isCollected() {
            return isCollected;
        }

        public void setCollected(boolean collected) {
            isCollected = collected;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public List<FeedTabBean.SubTab> getTags() {
            return tags;
        }

        public void setTags(List<FeedTabBean.SubTab> tags) {
            this.tags = tags;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        /**
         * An id plus an untyped value map whose values are whatever objects the parser produced,
         * so readers must cast them. FeedVideoCard.create(Map) takes a map of this type and reads
         * videoPic and videoUrl from it.
         */
        public static class ContentBean implements Serializable {
            private int id;
            private Map<String, Object> value;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Map<String, Object> getValue() {
                return value;
            }

            public void setValue(Map<String, Object> value) {
                this.value = value;
            }
        }

        public static class RoomsBean implements Serializable {
            private String roomId;
            private String roomTitle;

            /**
             * This is the only constructor, so parsers that require a no-arg constructor cannot
             * build a RoomsBean.
             */
            public RoomsBean(String roomId, String roomTitle) {
                this.roomId = roomId;
                this.roomTitle = roomTitle;
            }

            public String getRoomId() {
                return roomId;
            }

            public void setRoomId(String roomId) {
                this.roomId = roomId;
            }

            public String getRoomTitle() {
                return roomTitle;
            }

            public void setRoomTitle(String roomTitle) {
                this.roomTitle = roomTitle;
            }
        }

        /**
         * Only four fields, all plain values with plain accessors.
         */
        public static class GameBean implements Serializable {
            private String gameIcon;
            private String gameName;
            private String gameSize;
            private int gameUsers;

            public String getGameIcon() {
                return gameIcon;
            }

            public void setGameIcon(String gameIcon) {
                this.gameIcon = gameIcon;
            }

            public String getGameName() {
                return gameName;
            }

            public void setGameName(String gameName) {
                this.gameName = gameName;
            }

            public String getGameSize() {
                return gameSize;
            }

            public void setGameSize(String gameSize) {
                this.gameSize = gameSize;
            }

            public int getGameUsers() {
                return gameUsers;
            }

            public void setGameUsers(int gameUsers) {
                this.gameUsers = gameUsers;
            }
        }
    }
}
