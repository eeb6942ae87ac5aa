/*
 * Request body naming an app package and its integer version code, sent as pkgName and verCode.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class PkgVersionRequest extends BaseRequest {

    @SerializedName("pkgName")
    private String pkgName;
    @SerializedName("verCode")
    private int verCode;

    public PkgVersionRequest(String pkgName, int verCode) {
        this.pkgName = pkgName;
        this.verCode = verCode;
    }
}
