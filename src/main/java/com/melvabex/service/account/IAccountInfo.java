/*
 * Profile of the current account as handed out by IAccountService. AccountModule reads single
 * fields from it, and the setters let callers change nickname, telephone, score, diamonds and
 * WeChat bindings.
 */
package com.melvabex.service.account;

public interface IAccountInfo {
    long getUid();

    String getNickname();

    String getAvatarUrl();

    String getQRCodeUrl();

    String getInviteCode();

    String getInviteUrl();

    int getLv();

    String getImJid();

    String getImPassword();

    void setNickname(String value);

    String getTelephone();

    void setTelephone(String value);

    boolean isBindPhone();

    int getImPriority();

    String getNickIcon();

    /**
     * Long here, while AccountModule exposes the score as an int.
     */
    long getScore();

    void setScore(long score);

    boolean isV();

    int getDiamond();

    void setDiamond(int diamond);

    boolean isBindWechat();

    void setBindWechat(boolean value);

    boolean isBindQQ();

    boolean isBindMpWechat();

    void setBindMpWechat(boolean value);

    int getVipType();

    int getCharacter();

    boolean isIsFreeAd();
}
