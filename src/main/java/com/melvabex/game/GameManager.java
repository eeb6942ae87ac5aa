package com.melvabex.game;

public class GameManager {
    private GameApiService service;
    private final GamePluginManager pluginManager;
    private final PluginManager2 fileManager;
    private final DownloadVerifier verifier;

    public static GameManager getInstance() {
        return InstanceHolder.instance;
    }

    private GameManager() {
        service = new GameApiService();
        pluginManager = new GamePluginManager();
        fileManager = new PluginManager2();
        verifier = new DownloadVerifier();
    }

    public GameApiService getService() {
        return service;
    }

    public GamePluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginManager2 getFileManager() {
        return fileManager;
    }

    public DownloadVerifier getVerifier() {
        return verifier;
    }

    private static class InstanceHolder {
        static final GameManager instance = new GameManager();
    }
}
