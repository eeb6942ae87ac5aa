/*
 * Gson request body pairing a jid with an integer score, serialized under the keys "jid" and
 * "score".
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class ScoreRequest extends BaseRequest {

    @SerializedName("jid")
    String jid;

    @SerializedName("score")
    int score;

    public ScoreRequest(String jid, int score) {
        this.jid = jid;
        this.score = score;
    }

}
