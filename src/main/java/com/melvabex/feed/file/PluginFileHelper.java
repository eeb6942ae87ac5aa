package com.melvabex.feed.file;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Pair;

import com.melvabex.common.GlobalApp;
import com.melvabex.service.sandbox.SandboxModule;

public class PluginFileHelper {
    /**
     * Returns the file type together with its parsed info:
     * 1 for a sandbox plugin, 3 for a file accepted by PluginChecker, 2 for a plain apk.
     * Returns null if the file is not a readable package archive.
     */
    public static Pair<Integer, ?> getFileInfo(String path) {
        // Flag 128 is PackageManager.GET_META_DATA. A null result means the path could not be
        // parsed as a package archive, so no type is reported.
        PackageInfo packageArchiveInfo = GlobalApp.CONTEXT.getPackageManager().getPackageArchiveInfo(path, 128);
        if (packageArchiveInfo == null) {
            return null;
        }
        // The sandbox check runs first, so a file that is both a sandbox plugin and accepted by
        // PluginChecker reports type 1.
        if (SandboxModule.getInstance().isPluginFile(path)) {
            return Pair.create(1, SandboxModule.getInstance().parseMod(path));
        }
        return PluginChecker.isValidPlugin(path) ? Pair.create(3, PluginChecker.getPluginInfo()) : Pair.create(2, packageArchiveInfo);
    }

    /**
     * Opens PluginListActivity for a result; the chosen path comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void startPluginList(Activity activity, int requestCode, int fileType) {
        Intent intent = new Intent(activity, PluginListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fileType", fileType);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }
}
