/*
 * Base for API clients that builds the Retrofit FavoriteApiService once per instance.
 */
package com.melvabex.favorites;

import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.RetrofitClient;

public class FavoriteApiBase extends ApiProxy {
    /**
     * Created while the object is constructed, using the base URL from ApiProxy.getBaseUrl.
     */
    FavoriteApiService api = RetrofitClient.create(getBaseUrl()).createService(FavoriteApiService.class);
}
