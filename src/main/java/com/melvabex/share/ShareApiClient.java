package com.melvabex.share;

/**
 * Keeps the one ShareRepository the share screens call.
 */
public class ShareApiClient {
    private static ShareApiClient instance;
    private ShareRepository api;

    public static synchronized ShareApiClient getInstance() {
        if (instance == null) {
            instance = new ShareApiClient();
        }
        return instance;
    }

    public synchronized ShareRepository getApi() {
        if (api == null) {
            api = new ShareRepository();
        }
        return api;
    }
}
