package com.melvabex.common.server;

/**
 * A request with only the common body (device, caller, token).
 */
public class CommonRequest extends BaseRequest {
}
