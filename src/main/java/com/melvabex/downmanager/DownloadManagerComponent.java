package com.melvabex.downmanager;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.download.DownloadManager;
import com.download.task.DownloadTaskInfo;
import com.download.task.DownloadTaskListener;
import com.ixtatec.assistant.DownloadStatusCodes;
import com.ixtatec.assistant.EmptyDownloadListener;
import com.ixtatec.assistant.JsonModel;
import com.liulishuo.okdownload.c;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.d;
import com.liulishuo.okdownload.h;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.install.InstallObservables;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.service.BaseComponent;

/**
 * Hooks download completion into install and server reporting; the work starts in
 * onComponentLoaded, not onComponentCreate.
 */
public class DownloadManagerComponent implements BaseComponent {


    @Override
    public void onComponentCreate(Application app) {

    }

    @Override
    public void onComponentLoaded() {
        // Each call adds new listeners and nothing here removes them, so this must run once per
        // process to avoid duplicate handling.
        addDownloadListener();
        addGlobalDownCallBack();
    }

    private void addDownloadListener() {
        //添加新下载监听
        com.liulishuo.okdownload.c.b().a(new EmptyDownloadListener() {
            @Override
            public void a(@NonNull d task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull h model) {
                // Only the code 22 mapped from the end cause continues; every other end cause is
                // ignored.
                int serverFilename = com.ixtatec.assistant.DownloadStatusCodes.endCauseToCode(cause);
                if (serverFilename == 22) {
                    // u() and u().l() are both null-checked because l() is dereferenced as a file
                    // for its absolute path.
                    if (task.u() != null)
                        if (task.u().l() != null) {
                            // The C() == 1 check is a further gate; other values skip install and
                            // reporting even when the file exists.
                            if (task.C() == 1) {
                                onDownloadComplete(task, task.u().l().getAbsolutePath());
                            }
                        }
                }
            }


        });
    }

    private void addGlobalDownCallBack() {
        //添加新下载监听
        DownloadManager.getInstance().addGlobalListener(new DownloadTaskListener() {
            // Left empty, so the global listener currently has no effect on completion.
            @Override
            public void onComplete(DownloadTaskInfo task, String filePath) {

            }
        });
    }

    private void onDownloadComplete(@NonNull final d task, final String rawFilePath) {
        if (task.u() != null) {
            // Game id and package name come from the JSON stored on the task through n().
            JsonModel.GameInfo2 gameInfo = JsonModel.GameInfo2.fromJson(task.u().n());
            // Install handling is started before the server report, and neither waits on the
            // other.
            com.melvabex.common.install.InstallObservables.getConfigObservable(GlobalApp.CONTEXT, rawFilePath).start();
            //通知服务器
            notifyServerDownloadComplete(gameInfo.gameId, gameInfo.gamePkgName);
        }
    }


    private void notifyServerDownloadComplete(String gameId, String packageName) {
        // The result is ignored, so a failed report is neither retried nor surfaced.
        com.melvabex.downmanager.DownloadApiClient.getInstance().getApi().reportDownloadComplete(packageName, gameId).subscribe(new BaseResultObserver<Data>() {
            @Override
            public void onResult(BaseResult<Data> result) {

            }
        });
    }
}
