package com.melvabex.service;

import android.app.Application;

/**
 * A module's start-up hooks, run by the Application: every component's onComponentCreate
 * first, then every component's onComponentLoaded.
 */
public interface BaseComponent {
    void onComponentCreate(Application application);

    void onComponentLoaded();
}
