package com.melvabex.common.server;

import java.util.Map;

/**
 * Body of every server request: the common part that {@link ApiRepository#fillRequest} sets.
 */
public class BaseRequest {
    private Map<String, Object> device;
    private Map<String, Object> caller;
    private String token;

    public void setDevice(Map<String, Object> device) {
        this.device = device;
    }

    public void setCaller(Map<String, Object> caller) {
        this.caller = caller;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
