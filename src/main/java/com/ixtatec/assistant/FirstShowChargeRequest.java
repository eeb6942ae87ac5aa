/*
 * Request body whose only own field, firstShowCharge, is fixed at 1 and written under that key.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

public class FirstShowChargeRequest extends BaseRequest {

    @SerializedName("firstShowCharge")
    private int firstShowCharge = 1;
}
