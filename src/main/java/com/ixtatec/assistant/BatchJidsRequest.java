/*
 * Gson request body that extends BaseRequest and sends the given jid list under the key "jids".
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

import java.util.List;

public class BatchJidsRequest extends BaseRequest {

    @SerializedName("jids")
    List<String> jids;

    public BatchJidsRequest(List<String> jids) {
        this.jids = jids;
    }

}
