/*
 * Gson request body naming a target jid under "toJid" and a diamond amount, both stored exactly as
 * passed to the constructor.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class DiamondGiftRequest extends BaseRequest {

    @SerializedName("toJid")
    String toJid;

    @SerializedName("diamond")
    int diamond;

    public DiamondGiftRequest(String toJid, int diamond) {
        this.toJid = toJid;
        this.diamond = diamond;
    }

}
