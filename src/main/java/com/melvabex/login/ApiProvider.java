package com.melvabex.login;

/**
 * Hands out the account module's one {@link AccountApi2}, under the names its callers use.
 */
public class ApiProvider {
    private static volatile ApiProvider instance;
    private AccountApi2 api;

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

    public synchronized AccountApi2 getApi() {
        if (api == null) {
            api = new AccountApi2();
        }
        return api;
    }

    public AccountApi2 getService() {
        return getApi();
    }

    public AccountApi2 getLoginApi() {
        return getApi();
    }

    public AccountApi2 getApiService() {
        return getApi();
    }

    public AccountApi2 getAccountApi() {
        return getApi();
    }
}
