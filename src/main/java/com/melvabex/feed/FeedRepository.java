/*
 * Builds a Retrofit FeedApi service against the base URL inherited from ApiProxy, once per
 * instance.
 */
package com.melvabex.feed;

import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.RetrofitClient;

public class FeedRepository extends ApiProxy {
    FeedApi feedService ;
    {
        feedService = RetrofitClient.create(getBaseUrl()).createService(FeedApi.class);
    }
}
