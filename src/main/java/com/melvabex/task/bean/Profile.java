/*
 * Holds one account's profile as a mutable bean that implements IAccountInfo, so code written
 * against that interface can read and update nickname, level, VIP, binding, currency and invite
 * data through it. Each accessor reads or writes a single field with no validation, except the
 * three IM getters, which forward to a nested IMInfo object. That IMInfo comes either from the
 * one-argument constructor or from setImInfo, and it must be set before any IM getter is called.
 * Nested types carry the IM credentials and a set of permission names.
 */
package com.melvabex.task.bean;

import com.melvabex.service.account.IAccountInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets a whole profile be written out with standard Java serialization.
 * That only works if every non-transient field it holds at that moment is serializable too.
 */
public class Profile implements IAccountInfo, Serializable {
    /**
     * The fixed value keeps the stream identity stable when fields are added or removed. Profiles
     * serialized earlier can then still be read back, with new fields left at their defaults
     * instead of failing with InvalidClassException.
     */
    private static final long serialVersionUID = -763409663128411570L;
    private long uid;
    private String nickname;
    private int gender;
    private int character;
    private int nameChanged;
    private boolean isV;
    private int isNameSpecial;
    private int exp;
    private int lv;
    private int expNeed;
    private String lvTitle;

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller are visible
     * in this profile. It is null until setUserPermissions is called.
     */
    public List<String> getUserPermissions() {
        return userPermissions;
    }

    /**
     * Stores the caller's list by reference. For Java serialization of the profile to succeed, the
     * List implementation passed here must itself be serializable.
     */
    public void setUserPermissions(List<String> userPermissions) {
        this.userPermissions = userPermissions;
    }

    /**
     * Permissions are kept as plain strings rather than UserPermission values, so no step here
     * checks that an entry matches one of the enum's constants.
     */
    private List<String> userPermissions;

    private int cashAmount;
    private String cashAmountText;

    private boolean bindPhone;
    private boolean bindWechat;

    @Override
    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    @Override
    public boolean isBindWechat() {
        return bindWechat;
    }


    private String telephone;

    private String contactWechat;

    private String contactQq;

    private String contactAddress;

    private int vipType;

    private int vipExpire;//会员过期时间

    private boolean isTmpChecker;

    private boolean isFreeAd;


    private String nextLevelAward;

    private String QRCodeUrl;



    /**
     * The accessor name carries a doubled Is, and setIsTmpChecker further down forms the matching
     * setter. Renaming one without the other breaks the getter/setter pairing.
     */
    public boolean isIsTmpChecker() {
        return isTmpChecker;
    }

    public int getNameChanged() {
        return nameChanged;
    }

    public void setNameChanged(int nameChanged) {
        this.nameChanged = nameChanged;
    }

    @Override
    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public String getLvTitle() {
        return lvTitle;
    }

    public void setLvTitle(String lvTitle) {
        this.lvTitle = lvTitle;
    }

    public int getExpNeed() {
        return expNeed;
    }

    public void setExpNeed(int expNeed) {
        this.expNeed = expNeed;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    /**
     * Sets only the IM details. Every other field keeps its Java default: 0, false or null.
     */
    public Profile(IMInfo imInfo) {
        this.imInfo = imInfo;
    }

    /**
     * Leaves imInfo null, so getImJid, getImPassword and getImPriority throw NullPointerException
     * until setImInfo supplies an IMInfo.
     */
    public Profile() {
    }

    public int getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(int cashAmount) {
        this.cashAmount = cashAmount;
    }

    public String getCashAmountText() {
        return cashAmountText;
    }

    private int color;

    /**
     * The constant names are lowercase with underscores. UserPermission.valueOf therefore converts
     * a permission string only when it matches one of them exactly, including case, and throws
     * IllegalArgumentException for any other string.
     */
    public static enum UserPermission {
        free_ad,
        post_pic,
        link_tip,
        check_mod,
        get_reward,
        post_plugin,
        check_mod_tmp,
        nickname_color,
        comment_auto_top,
        free_download_mod,
        one_free_mod_everyday
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getContactWechat() {
        return contactWechat;
    }


    public void setContactWechat(String contactWechat) {
        this.contactWechat = contactWechat;
    }

    public String getContactQq() {
        return contactQq;
    }

    public void setContactQq(String contactQq) {
        this.contactQq = contactQq;
    }

    public int getIsNameSpecial() {
        return isNameSpecial;
    }

    public void setIsNameSpecial(int isNameSpecial) {
        this.isNameSpecial = isNameSpecial;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getVipExpire() {
        return vipExpire;
    }

    public void setVipExpire(int vipExpire) {
        this.vipExpire = vipExpire;
    }


    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * The value is stored as a raw long and is not converted or range-checked.
     */
    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * 当前账号的唯一标识
     */
    @Override
    public long getUid() {
        return uid;
    }

    /**
     * 昵称
     */
    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 头像的URL
     */
    private String avatarUrl;
    private String nickIcon;
    private String jobName;
    private String sign;
    private boolean bindMpWechat;
    private long birthday;
    private String location;

    public boolean isHasGotNewUserGift() {
        return hasGotNewUserGift;
    }

    public void setHasGotNewUserGift(boolean hasGotNewUserGift) {
        this.hasGotNewUserGift = hasGotNewUserGift;
    }

    private boolean hasGotNewUserGift;

    public boolean isCanPubSyb() {
        return canPubSyb;
    }

    public void setCanPubSyb(boolean canPubSyb) {
        this.canPubSyb = canPubSyb;
    }

    private boolean canPubSyb;

    public String getCanPubSybText() {
        return canPubSybText;
    }

    public void setCanPubSybText(String canPubSybText) {
        this.canPubSybText = canPubSybText;
    }

    private String canPubSybText;

    public String getJobName() {

        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    @Override
    public boolean isBindMpWechat() {
        return bindMpWechat;
    }


    @Override
    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    @Override
    public void setBindMpWechat(boolean bindMpWechat) {
        this.bindMpWechat = bindMpWechat;
    }

    public long getBirthday() {
        return birthday;
    }


    public String getLocation() {
        return location;
    }

    @Override
    public String getNickIcon() {
        return nickIcon;
    }

    public void setNickIcon(String nickIcon) {
        this.nickIcon = nickIcon;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * 获取头像信息
     */
    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }


    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public int getCharacter() {
        return character;
    }

    public void setCharacter(int character) {
        this.character = character;
    }

    @Override
    public boolean isV() {
        return isV;
    }

    /**
     * Pairs with isV(). Because the getter is not named isIsV, the accessor pair follows a
     * different naming pattern from isIsTmpChecker and isIsFreeAd.
     */
    public void setV(boolean isV) {
        this.isV = isV;
    }

    @Override
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    @Override
    public String getTelephone() {
        return telephone;
    }

    @Override
    public String getQRCodeUrl() {
        return QRCodeUrl;
    }

    public void setQRCodeUrl(String QRCodeUrl) {
        this.QRCodeUrl = QRCodeUrl;
    }

    @Override
    public boolean isIsFreeAd() {
        return isFreeAd;
    }

    public void setIsFreeAd(boolean isFreeAd) {
        this.isFreeAd = isFreeAd;
    }

    @Override
    public int getDiamond() {
        return diamond;
    }

    @Override
    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    /**
     * Held as an int, whereas score below is a long, so the two balances have different ranges.
     */
    private int diamond;

    @Override
    public long getScore() {
        return score;
    }

    @Override
    public void setScore(long score) {
        this.score = score;
    }

    private long score;

    private boolean bindQQ;

    @Override
    public boolean isBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(boolean bindQQ) {
        this.bindQQ = bindQQ;
    }

    @Override
    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    @Override
    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public long getAdfreeExpire() {
        return adfreeExpire;
    }

    public void setAdfreeExpire(long adfreeExpire) {
        this.adfreeExpire = adfreeExpire;
    }

    /**
     * A long, unlike vipExpire, which is an int. Copying a value between the two fields can lose
     * its high bits.
     */
    private long adfreeExpire;
    private String inviteCode;
    private String inviteUrl;
    private int adfree;
    private String shortInvitedCode;

    public String getShortInvitedCode() {
        return shortInvitedCode;
    }

    public void setShortInvitedCode(String shortInvitedCode) {
        this.shortInvitedCode = shortInvitedCode;
    }

    /**
     * Null after the no-argument constructor. The IM getters below dereference it without a null
     * check.
     */
    private IMInfo imInfo;

    private String lvIcon;

    public String getLvIcon() {
        return lvIcon;
    }

    public void setLvIcon(String lvIcon) {
        this.lvIcon = lvIcon;
    }

    public void setIsTmpChecker(boolean isTmpChecker) {
        this.isTmpChecker = isTmpChecker;
    }


    public IMInfo getImInfo() {
        return imInfo;
    }

    public void setImInfo(IMInfo imInfo) {
        this.imInfo = imInfo;
    }

    /**
     * Delegates to the nested IMInfo rather than keeping its own copy, so replacing imInfo through
     * setImInfo changes what this method and the two after it return.
     */
    @Override
    public String getImJid() {
        return getImInfo().getImJid();
    }

    @Override
    public String getImPassword() {
        return getImInfo().getImPassword();
    }

    @Override
    public int getImPriority() {
        return getImInfo().getImPriority();
    }


    /**
     * A static nested class, so it holds no reference to a Profile and can be serialized on its
     * own. It groups the IM login values that Profile exposes through IAccountInfo.
     */
    public static class IMInfo implements Serializable {
        private String imJid;
        private String imPassword;
        private int imPriority;
        /**
         * Unlike the other three fields, this one is not forwarded by any Profile getter. It can
         * be read only through getImInfo().getImResource().
         */
        private String imResource;

        public String getImJid() {
            return imJid;
        }

        public String getImPassword() {
            return imPassword;
        }

        public int getImPriority() {
            return imPriority;
        }

        public String getImResource() {
            return imResource;
        }

        public void setImJid(String imJid) {
            this.imJid = imJid;
        }

        public void setImPassword(String imPassword) {
            this.imPassword = imPassword;
        }

        public void setImPriority(int imPriority) {
            this.imPriority = imPriority;
        }

        public void setImResource(String imResource) {
            this.imResource = imResource;
        }
    }
}
