package com.ixtatec.assistant;

import com.melvabex.common.server.BaseRequest;

/**
 * Body with only the common part.
 */
public class DataRequest extends BaseRequest {

}
