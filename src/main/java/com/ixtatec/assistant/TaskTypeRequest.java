/*
 * Request body that carries one task type id, which Gson writes under the key taskTypeId on top of
 * BaseRequest.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class TaskTypeRequest extends BaseRequest {

    @SerializedName("taskTypeId")
    private int taskTypeId;

    public TaskTypeRequest(int taskTypeId) {
        this.taskTypeId = taskTypeId;
    }
}
