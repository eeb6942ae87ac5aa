package com.melvabex.sandbox;

import com.melvabex.common.ApiHolder;

/**
 * The sandbox's way to the app's one API holder (ISandboxServiceImpl locks on this class while
 * it sets up the sandbox data).
 */
public class ApiClientHolder {
    public static ApiHolder getInstance() {
        return ApiHolder.getInstance();
    }
}
