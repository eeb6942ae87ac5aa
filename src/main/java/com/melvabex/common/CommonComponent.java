/*
 * Application component hook. onComponentCreate passes the Application to CREATE and
 * AppInitializer. onComponentLoaded then sets debug mode, starts the X5 environment setup, and
 * fetches gift info and server config into AppPreferences. Both network results are saved only
 * from onResult callbacks, so the stored values appear whenever each request completes.
 */
package com.melvabex.common;

import android.app.Application;

import com.ixtatec.assistant.AppConfig;
import com.ixtatec.assistant.AppInitializer;
import com.tencent.smtt.sdk.QbSdk;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Config;
import com.melvabex.common.bean.GiftInfoResponse;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.service.BaseComponent;

import io.reactivex.disposables.Disposable;

public class CommonComponent extends GlobalApp implements BaseComponent {

    private void initCommonUtils() {
        // The debug flag is taken from the no-picture preference.
        AppConfig.setDebugMode(AppPreferences.isNoPicture());
    }

    private void initVideo() {
        // Both callbacks are empty, so nothing waits on or reacts to the end of the
        // initialisation.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {

            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(GlobalApp.CONTEXT, cb);  //x5内核初始化接口
    }

    @Override
    public void onComponentCreate(Application application) {
        CREATE(application);
        AppInitializer.init(application);
    }

    @Override
    public void onComponentLoaded() {
        initCommonUtils();
        initVideo();

        ApiHolder.getInstance().getApi().getGiftInfo().subscribe(new BaseResultObserver<GiftInfoResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onResult(BaseResult<GiftInfoResponse> result) {
                AppPreferences.saveGiftInfo(result.getData());
            }
        });

        // Saves the config first. The task share icons are cached inside their own try, so any
        // exception from the nested values does not stop applyServiceConfig from running.
        ApiHolder.getInstance().getApi().getConfig().subscribe(new BaseResultObserver<Config>() {
            @Override
            public void onResult(BaseResult<Config> result) {
                AppPreferences.saveConfig(result.getData());
                try {
                    AppPreferences.cacheTaskShareIcons(result.getData().getTaskShareConfig().getTaskRewardConfig());
                } catch (Exception e) {

                }
                AppPreferences.applyServiceConfig(result.getData());
            }

        });
    }
}
