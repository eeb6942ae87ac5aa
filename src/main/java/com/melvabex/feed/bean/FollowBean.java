/*
 * Holds a user's follow feed as plain data. A FollowBean carries a list of Dynamics entries. Each
 * Dynamics nests its comments (CommentBean), an optional RoomInfo and content blocks
 * (DetailContent) whose payload is an untyped map. All nested types are non-static inner classes,
 * so each instance is built through an enclosing FollowBean and keeps a reference to it. Every
 * accessor only reads or writes one field, with no checks or derived values. Getters hand back the
 * stored lists themselves, so changes made through them change this bean.
 */
package com.melvabex.feed.bean;

import com.melvabex.common.base.bean.Data;
import com.melvabex.common.card.m.Card;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 用户关注列表
 */
public class FollowBean extends Data{


    /**
     * Kept fixed so serialized FollowBean data stays readable across compatible class changes;
     * change it only for incompatible edits.
     */
    private static final long serialVersionUID = 2494152596468501995L;

    /**
     * Feed entries in the order supplied. The field may be null until set, and getDynamics returns
     * this same list, not a copy.
     */
    public List<Dynamics> dynamics;

    public List<Dynamics> getDynamics() {
        return dynamics;
    }

    public void setDynamics(List<Dynamics> dynamics) {
        this.dynamics = dynamics;
    }

    /**
     * Non-static inner class: creating one needs an enclosing FollowBean, as in followBean.new
     * CommentBean(). Serializing it also writes that enclosing instance, which must then be
     * serializable too.
     */
    public class CommentBean implements Serializable {
        /**
         * isV is an int flag here, while Dynamics keeps its own isV as a boolean; no value is
         * converted between the two.
         */
        public int isV;
        public String message;
        public String nickname;
        /**
         * uid has no accessor pair, so it is read or written only through the public field.
         */
        public int uid;

        public int getIsV() {
            return isV;
        }

        public String getMessage() {
            return message;
        }

        public String getNickname() {
            return nickname;
        }

        public void setIsV(int isV) {
            this.isV = isV;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }


    /**
     * Room attached to a Dynamics entry. All three values are strings, roomId included, and they
     * stay null until set.
     */
    public class RoomInfo implements Serializable {

        public String roomIcon;
        public String roomId;
        public String roomTitle;

        public String getRoomIcon() {
            return roomIcon;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getRoomTitle() {
            return roomTitle;
        }

        public void setRoomIcon(String roomIcon) {
            this.roomIcon = roomIcon;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setRoomTitle(String roomTitle) {
            this.roomTitle = roomTitle;
        }
    }


    /**
     * Typed view of a content block with mod details. Every field is private, so it is filled and
     * read only through the accessors below.
     */
    public class DetailValue implements Serializable{
        private String imageUrl;//图片
        private String text;//文字
        private String modName;//mod名称
        /**
         * Size, version code and price are plain ints, stored as given with no range check.
         */
        private int modSize;//MOD大小
        private int modVercode;//mod版本号
        private String modVersion;//mod版本名称
        private String modGameVersion;//游戏版本名称
        private String modPkgName;//mod包名
        private String modGamePkgName;
        private String modDownloadUrl;//下载地址
        private int modPrice;//mod价格
        private String modIconUrl;

        /**
         * This accessor pair uses the name ImgUrl although the field is imageUrl, so JavaBeans
         * introspection sees a property named imgUrl.
         */
        public String getImgUrl() {
            return imageUrl;
        }

        public String getModDownloadUrl() {
            return modDownloadUrl;
        }

        public String getModGamePkgName() {
            return modGamePkgName;
        }

        public String getModGameVersion() {
            return modGameVersion;
        }

        public String getModIconUrl() {
            return modIconUrl;
        }

        public String getModName() {
            return modName;
        }

        public String getModPkgName() {
            return modPkgName;
        }

        public int getModPrice() {
            return modPrice;
        }

        public int getModSize() {
            return modSize;
        }

        public int getModVercode() {
            return modVercode;
        }

        public String getModVersion() {
            return modVersion;
        }

        public String getText() {
            return text;
        }

        public void setImgUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setModDownloadUrl(String modDownloadUrl) {
            this.modDownloadUrl = modDownloadUrl;
        }

        public void setModGamePkgName(String modGamePkgName) {
            this.modGamePkgName = modGamePkgName;
        }

        public void setModGameVersion(String modGameVersion) {
            this.modGameVersion = modGameVersion;
        }

        public void setModIconUrl(String modIconUrl) {
            this.modIconUrl = modIconUrl;
        }

        public void setModName(String modName) {
            this.modName = modName;
        }

        public void setModPkgName(String modPkgName) {
            this.modPkgName = modPkgName;
        }

        public void setModPrice(int modPrice) {
            this.modPrice = modPrice;
        }

        public void setModSize(int modSize) {
            this.modSize = modSize;
        }

        public void setModVercode(int modVercode) {
            this.modVercode = modVercode;
        }

        public void setModVersion(String modVersion) {
            this.modVersion = modVersion;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Content block of a Dynamics entry: an int id plus a loosely typed value map.
     */
    public class DetailContent implements Serializable {

        private static final long serialVersionUID = 4208705747118310565L;
        private int id;
        /**
         * Keys and value types are not fixed by this class, so callers cast each entry themselves.
         * Nothing here turns the map into a DetailValue.
         */
        private Map<String,Object> value;

        public int getId() {
            return id;
        }

        public Map<String,Object> getValue() {
            return value;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setValue(Map<String,Object> value) {
            this.value = value;
        }
    }


    /**
     * One feed entry that extends Card and implements Serializable. As an inner class it also
     * carries a hidden reference to its FollowBean.
     */
    public class Dynamics extends Card implements Serializable{

        /**
         * Comment list shared by three accessor pairs (Comments, Post, Posts). All of them read
         * and write this one field, so a list set through setPost is what getComments returns.
         */
        public List<CommentBean> posts;
        public RoomInfo roomInfo;
        public String avatar;
        public String dynamic_id;//id
        public String nickname;//昵称
        public String createTime;
        public String gift;
        public String img;
        public String title;//标题
        public boolean isV;//是否大V用户
        public boolean isGiftWanted;//是否想要礼物
        public boolean isTop;//是否置顶
        public boolean isEssence;//是否精华
        public boolean liked;//是否点赞过
        /**
         * Counts are stored as given; nothing keeps commentCount equal to the size of posts.
         */
        public int commentCount;//评论数
        public int userId;
        public int giftCount;
        public int likeCount;
        public String userJid;
        /**
         * stamp is a long and createTime is a string. They are set separately and neither is
         * derived from the other.
         */
        public long stamp;//时间戳
        /**
         * Content blocks in the order given, each holding an untyped value map.
         */
        public List<DetailContent> content;

        public String getAvatar() {
            return avatar;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public List<CommentBean> getComments() {
            return posts;
        }

        public List<DetailContent> getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDynamic_id() {
            return dynamic_id;
        }

        /**
         * Boolean getters mix naming styles: isEssence and isGiftWanted use get-names, while
         * liked, isTop and isV use is-names.
         */
        public boolean getEssence() {
            return isEssence;
        }

        public String getGift() {
            return gift;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public boolean getGiftWanted() {
            return isGiftWanted;
        }

        public String getImg() {
            return img;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public String getNickname() {
            return nickname;
        }

        public List<CommentBean> getPost() {
            return posts;
        }

        public List<CommentBean> getPosts() {
            return posts;
        }

        public RoomInfo getRoomInfo() {
            return roomInfo;
        }

        public long getStamp() {
            return stamp;
        }

        public String getTitle() {
            return title;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserJid() {
            return userJid;
        }

        public boolean isLiked() {
            return liked;
        }

        public boolean isTop() {
            return isTop;
        }

        public boolean isV() {
            return isV;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public void setComments(List<CommentBean> posts) {
            this.posts = posts;
        }

        public void setContent(List<DetailContent> content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDynamic_id(String dynamic_id) {
            this.dynamic_id = dynamic_id;
        }

        /**
         * Boolean setters drop the is prefix: setEssence(true) sets isEssence, and setV(false)
         * clears isV.
         */
        public void setEssence(boolean essence) {
            isEssence = essence;
        }

        public void setGift(String gift) {
            this.gift = gift;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public void setGiftWanted(boolean giftWanted) {
            isGiftWanted = giftWanted;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Writes the same field as setPosts and setComments, so the last call of the three wins.
         */
        public void setPost(List<CommentBean> post) {
            this.posts = post;
        }

        public void setPosts(List<CommentBean> posts) {
            this.posts = posts;
        }

        public void setRoomInfo(RoomInfo roomInfo) {
            this.roomInfo = roomInfo;
        }

        public void setStamp(long stamp) {
            this.stamp = stamp;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTop(boolean top) {
            isTop = top;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserJid(String userJid) {
            this.userJid = userJid;
        }

        public void setV(boolean v) {
            isV = v;
        }
    }

}
