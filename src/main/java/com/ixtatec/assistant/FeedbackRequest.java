/*
 * Request body for user feedback: a problem type string, a description, contact details, an
 * integer source type and a game id, each named for Gson by its annotation.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class FeedbackRequest extends BaseRequest {
    @SerializedName("ptype")
    public String pType;
    @SerializedName("desc")
    public String desc;
    @SerializedName("contact")
    public String contact;
    @SerializedName("feedFromType")
    public int feedFromType;
    @SerializedName("gameId")
    public String gameId;

    public FeedbackRequest(String pType, String desc, String contact, int feedFromType, String gameId) {
        this.pType = pType;
        this.desc = desc;
        this.contact = contact;
        this.feedFromType = feedFromType;
        this.gameId = gameId;
    }
}
