/*
 * Request that names either a dynamic or a post by id.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class DynamicOrPostIdRequest extends BaseRequest {
    @SerializedName("dynamicId")
    int dynamicId;

    @SerializedName("postId")
    int postId;

    /**
     * Type 1 fills dynamicId and type 2 fills postId; any other type leaves both at 0.
     */
    public DynamicOrPostIdRequest(int type, int id) {
        if (type == 1) {
            dynamicId = id;
        } else if (type == 2) {
            postId = id;
        }
    }
}
