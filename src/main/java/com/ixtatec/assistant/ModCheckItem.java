package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;

/**
 * One local mod file sent to dealUserLocalMod for the safety check.
 */
public class ModCheckItem {

    @SerializedName("pkgName")
    private String pkgName;
    @SerializedName("vercode")
    private int vercode;
    @SerializedName("manifestMd5")
    private String manifestMd5;
    @SerializedName("certSfMd5")
    private String certSfMd5;
    @SerializedName("certRsaMd5")
    private String certRsaMd5;
    @SerializedName("fileMd5")
    private String fileMd5;

    public ModCheckItem(String pkgName, int vercode, String manifestMd5, String certSfMd5, String certRsaMd5, String fileMd5) {
        this.pkgName = pkgName;
        this.vercode = vercode;
        this.manifestMd5 = manifestMd5;
        this.certSfMd5 = certSfMd5;
        this.certRsaMd5 = certRsaMd5;
        this.fileMd5 = fileMd5;
    }
}
