package com.melvabex.common.server;

import java.util.Map;

/**
 * The common parameters of every request.
 */
public interface ParamsSource {
    Map<String, Object> getDeviceParams();

    Map<String, Object> getCallerParams();

    String getToken();
}
