/*
 * Builds a request body that carries the package names of the given installed packages under
 * gamePkgNames.
 */
package com.ixtatec.assistant;

import android.content.pm.PackageInfo;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class GamePackageNamesRequest extends BaseRequest {
    @SerializedName("gamePkgNames")
    private List<String> gamePkgNames;

    /**
     * Keeps only each package's name, in input order; an empty input gives an empty list.
     */
    public GamePackageNamesRequest(List<PackageInfo> installedApps) {
        List<String> gamePkgNames = new ArrayList<>();
        for (PackageInfo appInfo : installedApps) {
            gamePkgNames.add(appInfo.packageName);
        }
        this.gamePkgNames = gamePkgNames;
    }
}
