package com.melvabex.login.account;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * forumForumAppSubscribe: follow (action 1) or unfollow (action 0) the user uid; same fields as
 * SbActionRequest, which posts the same key.
 */
public class FollowIsRequest extends BaseRequest {

    public FollowIsRequest(int uid, int follow) {
        this.uid = uid;
        this.follow = follow;
    }

    @SerializedName("sb_id")
    private int uid;
    @SerializedName("action")
    private int follow;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
