package com.ixtatec.assistant;

import android.app.Application;

import com.melvabex.common.ShareComponent;
import com.melvabex.service.BaseComponent;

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

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        List<BaseComponent> components = new ArrayList<>();
        components.add(new ShareComponent());
        components.add(new com.melvabex.downmanager.DownloadManagerComponent());
        components.add(new com.melvabex.login.AccountComponent());
        components.add(new com.melvabex.favorites.FavoriteComponent());
        components.add(new com.melvabex.chat.ChatComponent());
        components.add(new com.melvabex.game.GameComponent());
        for (BaseComponent component : components) {
            component.onComponentCreate(this);
        }
        for (BaseComponent component : components) {
            component.onComponentLoaded();
        }
    }
}
