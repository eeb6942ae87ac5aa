package com.melvabex.login.account;

import com.melvabex.common.server.BaseRequest;
import com.melvabex.login.Profile;

/**
 * forumLogin by phone: type "telephone", phone, SMS code, image code, whether it binds to the current account, and the current profile.
 */
public class LoginWithProfileBody extends BaseRequest {

    public LoginWithProfileBody(String type, String telephone, String smsCode, String imageCode, int isBind, Profile profile) {
        this.type = type;
        this.telephone = telephone;
        this.smsCode = smsCode;
        this.imageCode = imageCode;
        this.isBind = isBind;
        this.profile = profile;
    }

    private String type;
    private String telephone;
    private String smsCode;
    private String imageCode;
    private int isBind;
    private Profile profile;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
