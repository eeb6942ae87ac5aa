/*
 * Serializable record for one mod shown in a feed. It holds the mod's id, name, package and
 * version code; the game package and version it supports; the author's name and icon; a download
 * URL; a dynamic id; a title; and an official flag. All accessors pass values through unchanged.
 * Strings default to null, ints to 0 and the flag to false.
 */
package com.melvabex.common.bean;

import java.io.Serializable;

public class CommonModFeedInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * changes to the class. If this value changes, reading old data throws InvalidClassException.
     */
    private static final long serialVersionUID = -7133850845626246845L;
    /**
     * Mod ID
     */
    private int modId;
    /**
     * mod 的名称
     */
    private String modName;
    private String modPkgName;
    /**
     * Version codes are stored as strings, so comparing them directly is a text comparison. For
     * example, "10" sorts before "9" unless the caller parses the values as numbers.
     */
    private String modVercode;
    /**
     * 支持游戏的包名
     */
    private String supportGamePkgName;
    /**
     * 支持游戏的版本号
     */
    private String supportGameVercode;
    private String title;
    /**
     * 动态id
     */
    private int dynamicId;
    /**
     * mod 作者名称
     */
    private String authorName;
    /**
     * mod 作者头像地址
     */
    private String authorIcon;
    /**
     * 下载地址
     */
    private String downloadUrl;
    /**
     * 判断是否官方
     */
    private boolean isOfficial;

    public String getAuthorIcon() {
        return authorIcon;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public int getModId() {
        return modId;
    }

    public String getModName() {
        return modName;
    }

    public String getModPkgName() {
        return modPkgName;
    }

    public String getModVercode() {
        return modVercode;
    }

    public String getSupportGamePkgName() {
        return supportGamePkgName;
    }

    public String getSupportGameVercode() {
        return supportGameVercode;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The field is named isOfficial, but the accessors are isOfficial() and setOfficial(boolean).
     * Bean-style tools therefore derive a property called official, while field-based serializers
     * use the name isOfficial.
     */
    public boolean isOfficial() {
        return isOfficial;
    }

    public void setAuthorIcon(String authorIcon) {
        this.authorIcon = authorIcon;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setModId(int modId) {
        this.modId = modId;
    }

    public void setModName(String modName) {
        this.modName = modName;
    }

    public void setModPkgName(String modPkgName) {
        this.modPkgName = modPkgName;
    }

    public void setModVercode(String modVercode) {
        this.modVercode = modVercode;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }

    public void setSupportGamePkgName(String supportGamePkgName) {
        this.supportGamePkgName = supportGamePkgName;
    }

    public void setSupportGameVercode(String supportGameVercode) {
        this.supportGameVercode = supportGameVercode;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
