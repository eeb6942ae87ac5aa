package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

import java.util.List;

/**
 * Serializes the given list under "mods". The list is held, not copied.
 */
public class ModListRequest extends BaseRequest {

    @SerializedName("mods")
    List<ModEntry> mods;


    public ModListRequest(List<ModEntry> mods) {
        this.mods = mods;
    }

}
