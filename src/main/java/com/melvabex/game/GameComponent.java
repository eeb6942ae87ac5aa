/*
 * Hooks the game module into the app's global download listeners once the component is loaded.
 * When a download ends with status code 22, its file is installed on an io thread. Resource type 2
 * always goes to the plugin manager. Type 4369 goes to the plugin manager if the sandbox
 * recognises the file as a plugin, and otherwise to the APK installer. Other endings and other
 * types are ignored.
 */
package com.melvabex.game;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixtatec.assistant.JsonModel;
import com.ixtatec.assistant.DownloadStatusCodes;
import com.ixtatec.assistant.EmptyDownloadListener;
import com.ixtatec.assistant.DownloadTaskTags;
import com.ixtatec.assistant.GlobalDownloadListeners;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.install.ApkInstaller;
import com.melvabex.service.BaseComponent;
import com.melvabex.service.sandbox.SandboxModule;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class GameComponent implements BaseComponent {
    @Override
    public void onComponentCreate(Application application) {

    }

    @Override
    public void onComponentLoaded() {
        // The listener is attached here and not in onComponentCreate, so downloads that end before
        // loading are not handled.
        GlobalDownloadListeners.getInstance().attach(new EmptyDownloadListener() {

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator model) {
                // Every branch below needs the file path, so tasks without a file are skipped
                // first.
                if (task.getInfo() == null || task.getInfo().getFile() == null) {
                    return;
                }
                if (DownloadStatusCodes.endCauseToCode(cause) == 22) {
                    Single.create((SingleOnSubscribe<Object>) e -> {
                        if (2 == DownloadTaskTags.getResType(task)) {
                            GameManager.getInstance().getPluginManager().installPlugin(JsonModel.ModInfo.fromJson(DownloadTaskTags.getExtras(task)), task.getInfo().getFile().getAbsolutePath());
                        } else if (4369 == DownloadTaskTags.getResType(task)) {
                            if (SandboxModule.getInstance().isPluginFile(task.getInfo().getFile().getAbsolutePath())) {
                                GameManager.getInstance().getPluginManager().installPlugin(JsonModel.ModInfo.fromJson(DownloadTaskTags.getExtras(task)), task.getInfo().getFile().getAbsolutePath());
                            } else {
                                // The installer's result and error are both discarded, so a failed
                                // APK install gives no feedback here.
                                ApkInstaller.installFile(GlobalApp.CONTEXT, task.getInfo().getFile().getAbsolutePath())
                                        .subscribe(b -> {
                                        }, err -> {
                                        });
                            }
                        }

                        // Succeeds whichever branch ran, including none. Exceptions thrown above,
                        // for example while parsing extras, reach the empty error handler.
                        e.onSuccess(true);
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o -> {
                            }, err -> {
                            });
                }
            }
        });
    }

}
