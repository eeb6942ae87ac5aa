/*
 * Holds one reply under a comment: author id, nickname and avatar, the text, creation time, like
 * count and a liked flag. All members are plain accessors with no checks or derived values.
 */
package com.melvabex.game.bean;

import java.io.Serializable;

public class SubCommentInfo implements Serializable {

    private String avatar;
    private String content;
    /**
     * Kept as the string it was set with; nothing here parses it or checks its format.
     */
    private String createTime;
    private int likeNum;
    private boolean liked;//是否已赞
    private String nickname;
    private int subCommentId;
    private int userId;

    public String getAvatar() {
        return this.avatar;
    }

    public String getContent() {
        return this.content;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public int getLikeNum() {
        return this.likeNum;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getSubCommentId() {
        return this.subCommentId;
    }

    public int getUserId() {
        return this.userId;
    }

    public boolean isLiked() {
        return this.liked;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Changing liked does not touch likeNum, so a like toggle must update both fields to keep them
     * consistent.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSubCommentId(int subCommentId) {
        this.subCommentId = subCommentId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
