package com.melvabex.game;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixtatec.assistant.JsonModel;
import com.ixtatec.assistant.DownloadStatusCodes;
import com.ixtatec.assistant.EmptyDownloadListener;
import com.liulishuo.okdownload.c;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.d;
import com.liulishuo.okdownload.h;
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
        c.b().a(new EmptyDownloadListener() {

            @Override
            public void a(@NonNull d task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull h model) {
                if (task.u() == null || task.u().l() == null) {
                    return;
                }
                if (DownloadStatusCodes.endCauseToCode(cause) == 22) {
                    Single.a((SingleOnSubscribe<Object>) e -> {
                        if (2 == task.C()) {
                            GameManager.getInstance().getPluginManager().installPlugin(JsonModel.ModInfo.fromJson(task.u().n()), task.u().l().getAbsolutePath());
                        } else if (4369 == task.C()) {
                            if (SandboxModule.getInstance().isPluginFile(task.u().l().getAbsolutePath())) {
                                GameManager.getInstance().getPluginManager().installPlugin(JsonModel.ModInfo.fromJson(task.u().n()), task.u().l().getAbsolutePath());
                            } else {
                                ApkInstaller.installFile(GlobalApp.CONTEXT, task.u().l().getAbsolutePath())
                                        .a(b -> {
                                        }, err -> {
                                        });
                            }
                        }

                    }).b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread())
                            .a();
                }
            }
        });
    }

}
