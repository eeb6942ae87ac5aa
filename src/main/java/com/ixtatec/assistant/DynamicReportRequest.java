/*
 * Request body reporting a dynamic item of a game, also carrying the game's version code and name
 * as the sandbox reports them.
 */
package com.ixtatec.assistant;

import android.content.pm.PackageInfo;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.service.sandbox.SandboxModule;

public class DynamicReportRequest extends BaseRequest {

    @SerializedName("gameId")
    public String gameId;

    @SerializedName("gamePkgName")
    public String gamePkgName;

    @SerializedName("gameVercode")
    public int gameVercode;

    @SerializedName("gameVersion")
    public String gameVersion;

    @SerializedName("dynamicId")
    public int dynamicId;

    public DynamicReportRequest(String gameId, String gamePkgName, int dynamicId) {
        this.gameId = gameId;
        this.gamePkgName = gamePkgName;
        this.dynamicId = dynamicId;
        // If the sandbox has no package info for gamePkgName, gameVercode stays 0 and gameVersion
        // stays null.
        PackageInfo packageInfo = SandboxModule.getInstance().getPackageInfo(gamePkgName);
        if (packageInfo != null) {
            gameVercode = packageInfo.versionCode;
            gameVersion = packageInfo.versionName;
        }
    }
}
