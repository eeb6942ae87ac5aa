/*
 * Gives each instance a Retrofit service for GameRepositoryApi, built from the base URL the proxy
 * supplies.
 */
package com.ixtatec.assistant;

import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.RetrofitClient;

public class GameRepositoryBase extends ApiProxy {
    GameRepositoryApi gameService = RetrofitClient.create(getBaseUrl()).createService(GameRepositoryApi.class);
}
