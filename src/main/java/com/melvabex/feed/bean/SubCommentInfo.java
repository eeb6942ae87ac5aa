/*
 * Plain data for one reply: author fields, message, counts, ids and time. Each is read or written
 * by a single accessor with no checks.
 */
package com.melvabex.feed.bean;

import java.io.Serializable;

/**
 * 二级评论
 */

public class SubCommentInfo implements Serializable {

    private String avatar;
    /**
     * likeNum and replyNum are kept as supplied and never recomputed from other data.
     */
    private int likeNum;
    /**
     * Read through isLiked, not getLiked.
     */
    private boolean liked;
    private String message;
    private String nickname;
    /**
     * postId is an int, unlike the string ids used by FollowBean.Dynamics.
     */
    private int postId;
    /**
     * postTime is a long stored as given; no unit conversion happens here.
     */
    private long postTime;
    private int replyNum;
    private int userId;

    public String getAvatar() {
        return avatar;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getMessage() {
        return message;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPostId() {
        return postId;
    }

    public long getPostTime() {
        return postTime;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
