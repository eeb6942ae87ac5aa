package com.ixtatec.assistant;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import com.melvabex.common.CommonComponent;
import com.melvabex.sandbox.local.LocalGameCache;
import com.melvabex.sandbox.local.LocalPluginCache;
import com.melvabex.service.BaseComponent;
import com.melvabex.service.sandbox.SandboxInitializer;
import com.melvabex.service.sandbox.SandboxModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: creates each module's component, runs every onComponentCreate, then every
 * onComponentLoaded.
 */
public class IPlayApplication extends Application {
    private static Application app;

    public static Application getApp() {
        return app;
    }

    /**
     * The sandbox engine sets up before anything else runs in the process; it is reached through
     * its route, so the routes are registered here already.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ARouter.init(this);
        RouteTable.registerAll(ARouter.getInstance());
        SandboxModule.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        List<BaseComponent> components = new ArrayList<>();
        components.add(new CommonComponent());
        components.add(new com.melvabex.downmanager.DownloadManagerComponent());
        components.add(new com.melvabex.login.AccountComponent());
        components.add(new com.melvabex.favorites.FavoriteComponent());
        components.add(new com.melvabex.chat.ChatComponent());
        components.add(new com.melvabex.game.GameComponent());
        for (BaseComponent component : components) {
            component.onComponentCreate(this);
        }
        SandboxModule.getInstance().initApplication(this, getPackageName(), new SandboxEngineCallback());
        SandboxModule.getInstance().initialize(this, new SandboxInitializer() {
            @Override
            public void onMainProcess() {
                LocalGameCache.load();
                LocalPluginCache.load();
            }

            @Override
            public void onSandboxProcess() {
            }
        }, new SandboxUiCallback());
        for (BaseComponent component : components) {
            component.onComponentLoaded();
        }
    }
}
