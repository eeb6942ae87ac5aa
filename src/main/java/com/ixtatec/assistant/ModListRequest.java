/*
 * Request body wrapping a list of ModCheckItem objects, serialized as the JSON field mods.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

import java.util.List;

public class ModListRequest extends BaseRequest {

    @SerializedName("mods")
    List<ModCheckItem> mods;


    public ModListRequest(List<ModCheckItem> mods) {
        this.mods = mods;
    }

}
