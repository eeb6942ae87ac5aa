/*
 * Request body carrying a single jid, serialized under the key jid.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class JidRequest extends BaseRequest {
    @SerializedName("jid")
    String jid;

    public JidRequest(String jid) {
        this.jid = jid;
    }
}
