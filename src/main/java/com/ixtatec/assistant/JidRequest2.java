/*
 * Request body that carries one jid string, which Gson writes under the key jid on top of
 * BaseRequest.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class JidRequest2 extends BaseRequest {

    @SerializedName("jid")
    private String jid;

    public JidRequest2(String jid) {
        this.jid = jid;
    }
}
