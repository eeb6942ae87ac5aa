/*
 * Builds one GameApi client per instance from getBaseUrl(), which every GameApiService method then
 * uses.
 */
package com.melvabex.game;

import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.RetrofitClient;

/**
 * @group 服务基类
 */
public class GameServiceBase extends ApiProxy {

    GameApi api;

    public GameServiceBase() {
        api = RetrofitClient.create(getBaseUrl()).createService(GameApi.class);
    }

}
