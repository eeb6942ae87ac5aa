package com.melvabex.common.server;

import com.melvabex.common.base.bean.Data;

import java.util.Map;

/**
 * The server's API table: API name to URL path.
 */
public class ApiResult extends Data {
    private Map<String, String> apis;

    public Map<String, String> getApis() {
        return apis;
    }
}
