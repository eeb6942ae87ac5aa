/*
 * Holds one comment on a game as a Serializable bean: its text, timing, counters, author details,
 * a seal flag with its score, the author's tags and a nested list of replies. It has no logic
 * beyond getters and setters, so each value is whatever the caller or the deserializer stored.
 */
package com.melvabex.game.bean;

import com.melvabex.common.bean.ScoreTag;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization computes a default one. That value
 * changes whenever the fields change, and copies serialized before such a change will no longer
 * read back.
 */
public class CommentInfo implements Serializable {

    private int commentId;
    private String content;
    private String createTime;
    private String duration;
    private int likeCount;
    private int replyCount;
    private String nickname;
    private String avatar;
    private String userId;
    /**
     * Exposed through isHasSeal and setHasSeal; sealScore goes with it.
     */
    private boolean isHasSeal;
    private int sealScore;
    private boolean liked;
    private List<ScoreTag> userTags;
    private String userTitle;
    private String phone;

    /**子评论*/
    public List<SubCommentInfo> subComments;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Holds whatever was last stored. Nothing here keeps it in step with likeCount, so a caller
     * that toggles it must adjust the count itself.
     */
    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isHasSeal() {
        return isHasSeal;
    }

    public void setHasSeal(boolean hasSeal) {
        isHasSeal = hasSeal;
    }

    public int getSealScore() {
        return sealScore;
    }

    public void setSealScore(int sealScore) {
        this.sealScore = sealScore;
    }

    public List<ScoreTag> getUserTags() {
        return userTags;
    }

    public void setUserTags(List<ScoreTag> userTags) {
        this.userTags = userTags;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * subComments is also a public field, so it can be read or replaced without these accessors.
     */
    public List<SubCommentInfo> getSubComments() {
        return subComments;
    }

    public void setSubComments(List<SubCommentInfo> subComments) {
        this.subComments = subComments;
    }
}
