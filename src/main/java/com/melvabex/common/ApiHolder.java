package com.melvabex.common;

import com.melvabex.common.server.ApiRepository;
import com.melvabex.common.server.ServerApi;

/**
 * Holds the one {@link ServerApi}, the repository every module resolves its API urls through.
 */
public class ApiHolder {
    private static volatile ApiHolder instance;
    private final ServerApi serverApi = new ServerApi();

    public static ApiHolder getInstance() {
        if (instance == null) {
            synchronized (ApiHolder.class) {
                if (instance == null) {
                    instance = new ApiHolder();
                }
            }
        }
        return instance;
    }

    public ApiRepository getRepository() {
        return serverApi;
    }

    public ServerApi getApi() {
        return serverApi;
    }

    /** The Retrofit service of the one repository (the game plugins' own requests go through it). */
    public com.melvabex.common.server.ApiService getApiService() {
        return serverApi.getApiService();
    }

    /** What the server told the app at start: the API table. */
    public ApiRepository getSettings() {
        return serverApi;
    }
}
