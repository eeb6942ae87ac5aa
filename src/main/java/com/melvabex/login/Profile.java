package com.melvabex.login;

import com.melvabex.service.account.IAccountInfo;

import java.io.Serializable;
import java.util.List;

public class Profile implements Serializable, IAccountInfo {


    private static final long serialVersionUID = -763409663128411570L;

    public enum UserPermission {

        free_ad,//消除广告权限
        post_pic,//上传图片
        link_tip,
        check_mod,
        get_reward,
        post_plugin,//发表插件
        check_mod_tmp,
        nickname_color,//昵称颜色特权，需要有这个权限才能改
        comment_auto_top,//自动置顶评论
        free_download_mod,
        one_free_mod_everyday
    }

    private String avatarUrl;
    private String nickname;
    private int exp;
    private int expNeed;
    private long adfreeExpire;
    private int character;
    private int lv;
    private String lvIcon;
    private int gender;
    private String location;
    private String inviteCode;
    private String shortInviteCode;
    private long score;
    private int cashAmount;
    private String cashAmountText;
    private int diamond;
    private long uid;
    private int color;
    private boolean isV;
    private int nameChanged;
    private IMInfo imInfo;
    private boolean hasGotNewUserGift;
    private boolean isFreeAd;
    private List<String> userPermissions;
    private int isNameSpecial;
    private boolean isTmpChecker;
    private boolean canPubSyb;
    private String canPubSybText;
    private int vipType;
    private int vipExpire;
    private String sign;
    private String lvTitle;
    private String nextLevelAward;
    private String nickIcon;
    private String jobName;
    private long birthday;
    private boolean bindQQ;
    private boolean bindWechat;
    private boolean bindMpWechat;
    private boolean bindPhone;
    private String telephone;
    private String contactQq;
    private String contactWechat;
    private String contactAddress;
    private String inviteUrl;
    private String QRCodeUrl;

    public Profile() {
    }

    public Profile(IMInfo imInfo) {
        this.imInfo = imInfo;
    }

    public long getAdfreeExpire() {
        return adfreeExpire;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getCanPubSybText() {
        return canPubSybText;
    }

    public int getCashAmount() {
        return cashAmount;
    }

    public String getCashAmountText() {
        return cashAmountText;
    }

    @Override
    public int getCharacter() {
        return character;
    }

    public int getColor() {
        return color;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getContactQq() {
        return contactQq;
    }

    public String getContactWechat() {
        return contactWechat;
    }

    @Override
    public int getDiamond() {
        return diamond;
    }

    public int getExp() {
        return exp;
    }

    public int getExpNeed() {
        return expNeed;
    }

    public int getGender() {
        return gender;
    }

    public IMInfo getImInfo() {
        return imInfo;
    }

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

    @Override
    public String getInviteCode() {
        return inviteCode;
    }

    @Override
    public String getInviteUrl() {
        return inviteUrl;
    }

    public int getIsNameSpecial() {
        return isNameSpecial;
    }

    public String getJobName() {
        return jobName;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public int getLv() {
        return lv;
    }

    public String getLvIcon() {
        return lvIcon;
    }

    public String getLvTitle() {
        return lvTitle;
    }

    public int getNameChanged() {
        return nameChanged;
    }

    @Override
    public String getNickIcon() {
        return nickIcon;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public String getQRCodeUrl() {
        return QRCodeUrl;
    }

    @Override
    public long getScore() {
        return score;
    }

    public String getShortInvitedCode() {
        return shortInviteCode;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String getTelephone() {
        return telephone;
    }

    @Override
    public long getUid() {
        return uid;
    }

    public List<String> getUserPermissions() {
        return userPermissions;
    }

    public int getVipExpire() {
        return vipExpire;
    }

    @Override
    public int getVipType() {
        return vipType;
    }

    @Override
    public boolean isBindMpWechat() {
        return bindMpWechat;
    }

    @Override
    public boolean isBindPhone() {
        return bindPhone;
    }

    @Override
    public boolean isBindQQ() {
        return bindQQ;
    }

    @Override
    public boolean isBindWechat() {
        return bindWechat;
    }

    public boolean isCanPubSyb() {
        return canPubSyb;
    }

    public boolean isHasGotNewUserGift() {
        return hasGotNewUserGift;
    }

    @Override
    public boolean isIsFreeAd() {
        return isFreeAd;
    }

    public boolean isIsTmpChecker() {
        return isTmpChecker;
    }

    @Override
    public boolean isV() {
        return isV;
    }

    public void setAdfreeExpire(long adfreeExpire) {
        this.adfreeExpire = adfreeExpire;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void setBindMpWechat(boolean bindMpWechat) {
        this.bindMpWechat = bindMpWechat;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setBindQQ(boolean bindQQ) {
        this.bindQQ = bindQQ;
    }

    @Override
    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCanPubSyb(boolean canPubSyb) {
        this.canPubSyb = canPubSyb;
    }

    public void setCanPubSybText(String canPubSybText) {
        this.canPubSybText = canPubSybText;
    }

    public void setCashAmount(int cashAmount) {
        this.cashAmount = cashAmount;
    }

    public void setCharacter(int character) {
        this.character = character;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setContactQq(String contactQq) {
        this.contactQq = contactQq;
    }

    public void setContactWechat(String contactWechat) {
        this.contactWechat = contactWechat;
    }

    @Override
    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setExpNeed(int expNeed) {
        this.expNeed = expNeed;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHasGotNewUserGift(boolean hasGotNewUserGift) {
        this.hasGotNewUserGift = hasGotNewUserGift;
    }

    public void setImInfo(IMInfo imInfo) {
        this.imInfo = imInfo;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public void setIsFreeAd(boolean isFreeAd) {
        this.isFreeAd = isFreeAd;
    }

    public void setIsNameSpecial(int isNameSpecial) {
        this.isNameSpecial = isNameSpecial;
    }

    public void setIsTmpChecker(boolean isTmpChecker) {
        this.isTmpChecker = isTmpChecker;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public void setLvIcon(String lvIcon) {
        this.lvIcon = lvIcon;
    }

    public void setLvTitle(String lvTitle) {
        this.lvTitle = lvTitle;
    }

    public void setNameChanged(int nameChanged) {
        this.nameChanged = nameChanged;
    }

    public void setNickIcon(String nickIcon) {
        this.nickIcon = nickIcon;
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setQRCodeUrl(String QRCodeUrl) {
        this.QRCodeUrl = QRCodeUrl;
    }

    @Override
    public void setScore(long score) {
        this.score = score;
    }

    public void setShortInvitedCode(String shortInviteCode) {
        this.shortInviteCode = shortInviteCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserPermissions(List<String> userPermissions) {
        this.userPermissions = userPermissions;
    }

    public void setV(boolean v) {
        isV = v;
    }

    public void setVipExpire(int vipExpire) {
        this.vipExpire = vipExpire;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public static class IMInfo implements Serializable {

        private String imJid;
        private String imPassword;
        private int imPriority;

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
