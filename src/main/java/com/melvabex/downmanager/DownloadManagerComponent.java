/*
 * Sets up two download engines when the component is created and reacts to finished downloads once
 * it is loaded. onComponentCreate installs an okdownload singleton and configures the com.download
 * manager with the external download directory, the Wi-Fi-only preference and a notification
 * intent. onComponentLoaded attaches a listener to each engine. When an okdownload task ends with
 * status code 22, has a file and is of resource type 1, the file goes to InstallObservables, and
 * the game id and package name from the task extras are reported through GameRepository.
 */
package com.melvabex.downmanager;

import android.app.Application;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.download.DownloadConfig;
import com.download.DownloadManager;
import com.download.task.DownloadTaskInfo;
import com.download.task.DownloadTaskListener;
import com.ixtatec.assistant.DownloadStatusCodes;
import com.ixtatec.assistant.DownloadTaskTags;
import com.ixtatec.assistant.DownloadUtils;
import com.ixtatec.assistant.EmptyDownloadListener;
import com.ixtatec.assistant.GameRepository;
import com.ixtatec.assistant.GlobalDownloadListeners;
import com.ixtatec.assistant.JsonModel;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.install.InstallObservables;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.service.BaseComponent;
import com.melvabex.service.download.DownloadManagerMoudle;

public class DownloadManagerComponent implements BaseComponent {


    @Override
    public void onComponentCreate(Application app) {
        // okdownload with the application's context, before any task is built.
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(app).build());
        } catch (IllegalArgumentException alreadySet) {
            // already built, by an earlier with() call
        }
        // The legacy downloader (com.download) needs its configuration before any task is added.
        DownloadConfig config = new DownloadConfig();
        config.context = app;
        config.tag = app;
        // Absolute path of the external download directory with a trailing slash added, so the
        // stored value always ends in "/".
        config.downloadPath = DownloadUtils.getExternalDownloadDir(app).getAbsolutePath() + "/";
        // The preference is copied into the config at this moment; changing it later does not
        // alter this field.
        config.onlyWifi = AppPreferences.isDownloadWifiOnly();
        config.notifyEnabled = true;
        // A notification tap opens whichever activity class DownloadManagerMoudle reports; the
        // intent carries only that target class.
        config.intents = new Intent[]{new Intent(app, DownloadManagerMoudle.getInstance().getNotificationActivity())};
        DownloadManager.getInstance().init(config);
    }

    @Override
    public void onComponentLoaded() {
        // The listeners are attached here, after creation, rather than in onComponentCreate.
        addDownloadListener();
        addGlobalDownCallBack();
    }

    private void addDownloadListener() {
        //添加新下载监听
        GlobalDownloadListeners.getInstance().attach(new EmptyDownloadListener() {
            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator model) {
                // endCauseToCode turns the okdownload EndCause into a numeric status. Only code 22
                // leads on to install and reporting; every other end cause is ignored.
                int serverFilename = com.ixtatec.assistant.DownloadStatusCodes.endCauseToCode(cause);
                if (serverFilename == 22) {
                    // getInfo() and its file are both null-checked because the file is dereferenced
                    // for its absolute path.
                    if (task.getInfo() != null)
                        if (task.getInfo().getFile() != null) {
                            // Only games (resource type 1) go on; other types skip install and
                            // reporting even when the file exists.
                            if (DownloadTaskTags.getResType(task) == 1) {
                                // The absolute path of the finished file becomes the install
                                // source.
                                onDownloadComplete(task, task.getInfo().getFile().getAbsolutePath());
                            }
                        }
                }
            }


        });
    }

    private void addGlobalDownCallBack() {
        //添加新下载监听
        DownloadManager.getInstance().addGlobalListener(new DownloadTaskListener() {
            @Override
            public void onComplete(DownloadTaskInfo task, String filePath) {

            }
        });
    }

    /**
     * Runs once for each qualifying finished task. The install observable is subscribed with no
     * callbacks, and the server report is sent straight after it, not chained to the install
     * outcome.
     */
    private void onDownloadComplete(@NonNull final DownloadTask task, final String rawFilePath) {
        if (task.getInfo() != null) {
            // Game id and package name come from the JSON extras stored on the task.
            JsonModel.GameInfo2 gameInfo = JsonModel.GameInfo2.fromJson(DownloadTaskTags.getExtras(task));
            com.melvabex.common.install.InstallObservables.getConfigObservable(GlobalApp.CONTEXT, rawFilePath).subscribe();
            //通知服务器
            notifyServerDownloadComplete(gameInfo.gameId, gameInfo.gamePkgName);
        }
    }


    private void notifyServerDownloadComplete(String gameId, String packageName) {
        // onResult receives the server response but does not use it.
        new GameRepository().downloadGame(gameId, packageName).subscribe(new BaseResultObserver<Data>() {
            @Override
            public void onResult(BaseResult<Data> result) {

            }
        });
    }
}
