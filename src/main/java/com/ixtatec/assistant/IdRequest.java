/*
 * Request body that carries one item id, which Gson writes under the key id rather than itemId.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class IdRequest extends BaseRequest {

    @SerializedName("id")
    private int itemId;

    public IdRequest(int itemId) {
        this.itemId = itemId;
    }
}
