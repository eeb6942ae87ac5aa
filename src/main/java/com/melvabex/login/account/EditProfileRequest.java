package com.melvabex.login.account;

import com.melvabex.common.server.BaseRequest;

/**
 * forumUserSaveUserInfo: the whole editable profile.
 */
public class EditProfileRequest extends BaseRequest {

    public EditProfileRequest(String nickname, int gender, long birthday, String contactQq, String contactWechat, String location, String contactAddress) {
        this.nickname = nickname;
        this.gender = gender;
        this.birthday = birthday;
        this.contactQq = contactQq;
        this.contactWechat = contactWechat;
        this.location = location;
        this.contactAddress = contactAddress;
    }

    private String nickname;
    private int gender;
    private long birthday;
    private String contactQq;
    private String contactWechat;
    private String location;
    private String contactAddress;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getContactQq() {
        return contactQq;
    }

    public void setContactQq(String contactQq) {
        this.contactQq = contactQq;
    }

    public String getContactWechat() {
        return contactWechat;
    }

    public void setContactWechat(String contactWechat) {
        this.contactWechat = contactWechat;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }
}
