/*
 * Sends package lists to the server and syncs group rooms. Both requests pass their results to
 * GroupRoomSaver and discard errors.
 */
package com.ixtatec.assistant;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;

import com.melvabex.chat.ChatApiManager;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.service.sandbox.SandboxModule;

import java.util.List;
import java.util.Set;

public class PackageUploader {

    @SuppressLint("CheckResult")
    public void uploadInstalledPackages() {
        Set<String> packageNames = SandboxModule.getInstance().getInstallPackageNames();
        List<PackageInfo> packageInfoList = PackageUtils.getInstalledPackages(GlobalApp.CONTEXT);
        // Sandbox package names not installed on the device are added as PackageInfo entries that
        // carry only the package name, so the upload covers both sets.
        for (String packageName : packageNames) {
            if (!PackageUtils.isPackageInstalled(packageName)){
                PackageInfo packageInfo = new PackageInfo();
                packageInfo.packageName = packageName;
                packageInfoList.add(packageInfo);
            }
        }

        // The upload's response is handled as a room-info result, which refreshes stored groups
        // and threads.
        ChatApiManager.getInstance().getApi().uploadGamePackages(packageInfoList).subscribe(GroupRoomSaver.INSTANCE, throwable -> {
        });
    }

    @SuppressLint("CheckResult")
    public void syncGroupRooms() {
        ChatApiManager.getInstance().getApi().getUserRooms().subscribe(GroupRoomSaver.INSTANCE, throwable -> {
        });
    }

}
