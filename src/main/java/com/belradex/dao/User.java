package com.belradex.dao;

import android.text.TextUtils;

import java.util.Map;

/**
 * A chat user (entityID = bare jid) with the profile the chat service reports.
 */
public class User extends BaseEntity {

    private String nickName;
    private String headerIcon;
    private String userUid;
    private boolean isBigV;
    private boolean follow;
    private boolean multiFollow;
    private String extras;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderIcon() {
        return headerIcon;
    }

    public void setHeaderIcon(String headerIcon) {
        this.headerIcon = headerIcon;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public boolean getIsBigV() {
        return isBigV;
    }

    public void setIsBigV(boolean isBigV) {
        this.isBigV = isBigV;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isMultiFollow() {
        return multiFollow;
    }

    public void setMultiFollow(boolean multiFollow) {
        this.multiFollow = multiFollow;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setExtras(String key, Object value) {
        Map<String, Object> map = fromJson(extras);
        map.put(key, value);
        extras = toJson(map);
    }

    public Object getExtras(String key) {
        return fromJson(extras).get(key);
    }

    /** True once the profile (nickname) is known. */
    public boolean isComplete() {
        return !TextUtils.isEmpty(entityID) && !TextUtils.isEmpty(nickName);
    }
}
