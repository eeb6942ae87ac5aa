/*
 * Request body carrying a list of game strings and a first-init flag; Gson writes the flag under
 * the JSON key isFirstInit, not firstInit.
 */
package com.melvabex.favorites.bean;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

import java.util.List;

public class GameInitBean extends BaseRequest {
    @SerializedName("games")
    private List<String> games;
    @SerializedName("isFirstInit")
    private boolean firstInit;

    public GameInitBean(List<String> games,boolean firstInit ){
        this.games =games;
        this.firstInit =firstInit;
    }
}
