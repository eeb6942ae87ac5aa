package com.melvabex.login;

/**
 * Hands out the account module's one {@link AccountApiClient}, under the names its callers use.
 */
public class ApiProvider {
    private static volatile ApiProvider instance;
    private AccountApiClient api;

    public static ApiProvider getInstance() {
        if (instance == null) {
            synchronized (ApiProvider.class) {
                if (instance == null) {
                    instance = new ApiProvider();
                }
            }
        }
        return instance;
    }

    public synchronized AccountApiClient getApi() {
        if (api == null) {
            api = new AccountApiClient();
        }
        return api;
    }

    public AccountApiClient getService() {
        return getApi();
    }

    public AccountApiClient getLoginApi() {
        return getApi();
    }

    public AccountApiClient getApiService() {
        return getApi();
    }

    public AccountApiClient getAccountApi() {
        return getApi();
    }
}
