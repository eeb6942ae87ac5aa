/*
 * Bridges downloaded mod files and the sandbox's plugin registry. getLocalMods parses each plugin
 * the sandbox has registered for a package and keeps only files that parse. installPlugin
 * registers a downloaded file under the packages it matches. startDownload queues a plugin
 * download into the app's download-plugins folder.
 */
package com.melvabex.game;

import android.text.TextUtils;

import com.download.DownloadManager;
import com.download.task.DownloadTaskInfo;
import com.ixtatec.assistant.JsonModel;
import com.melvabex.common.GlobalApp;
import com.melvabex.service.sandbox.IModInfo;
import com.melvabex.service.sandbox.IPluginInfo;
import com.melvabex.service.sandbox.SandboxModule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GamePluginManager {
    private static final String pluginDir = new File(GlobalApp.CONTEXT.getFilesDir(), "download-plugins").getAbsolutePath();

    protected GamePluginManager() {
    }

    /**
     * The result may be shorter than the sandbox list, because files that parseMod cannot read are
     * dropped silently.
     */
    public List<IModInfo> getLocalMods(String pkg) {
        List<IModInfo> list = new ArrayList<>();
        List<IPluginInfo> plugins =
                SandboxModule.getInstance().getLocalPlugins(pkg);
        for (IPluginInfo info : plugins) {
            IModInfo info2 = SandboxModule.getInstance().parseMod(info.getPluginFile().getAbsolutePath());
            if (info2 != null) {
                list.add(info2);
            }
        }
        return list;
    }

    public void installPlugin(JsonModel.ModInfo modInfo, String pluginPath){
        if(modInfo !=null){
            IModInfo info = SandboxModule.getInstance().parseMod(pluginPath);
            if(info != null) {
                // The server-supplied mod name wins. If it is empty, the label parsed from the
                // file is used.
                String name =TextUtils.isEmpty(modInfo.modName)? info.getLabel():modInfo.modName;
                SandboxModule.getInstance().addLocalPlugin(info.getMatchPkgs(), pluginPath, modInfo.modId, name);
            }
        }
    }

    public void startDownload(String pkg, String downloadId, String title, int modId, String url) {
        // Any running task with the same id is cancelled first, so a repeat call starts over. The
        // path comes from the id alone, so id abc always writes download-plugins/abc.apk.
        DownloadManager.getInstance().cancelTask(downloadId);
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.setDownloadId(downloadId);
        info.setUrl(url);
        info.setFilePath(pluginDir + File.separator + downloadId + ".apk");
        info.setType(2);
        info.setNotifition(false);
        info.setTitle(title);
        // Stores the mod id, title and download id as JSON extras on the task.
        info.setExtra(new JsonModel.ModInfo(String.valueOf(modId), title, downloadId).toJson());
        DownloadManager.getInstance().addTask(info);
    }
}
