/*
 * A lazily created singleton that owns one instance each of the API service, plugin manager,
 * plugin launch manager and download verifier, all built in the private constructor. The holder
 * class is initialised on the first getInstance call, and JVM class initialisation makes that
 * creation happen exactly once, even across threads.
 */
package com.melvabex.game;

public class GameManager {
    private GameApiService service;
    private final GamePluginManager pluginManager;
    private final PluginLaunchManager pluginLaunchManager;
    private final DownloadVerifier verifier;

    public static GameManager getInstance() {
        return InstanceHolder.instance;
    }

    private GameManager() {
        service = new GameApiService();
        pluginManager = new GamePluginManager();
        pluginLaunchManager = new PluginLaunchManager();
        verifier = new DownloadVerifier();
    }

    public GameApiService getService() {
        return service;
    }

    public GamePluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginLaunchManager getPluginLaunchManager() {
        return pluginLaunchManager;
    }

    public DownloadVerifier getVerifier() {
        return verifier;
    }

    private static class InstanceHolder {
        static final GameManager instance = new GameManager();
    }
}
