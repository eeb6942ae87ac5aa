/*
 * Builds the SearchApi Retrofit service once per instance from getBaseUrl() and keeps it in
 * searchApi for subclasses in this package.
 */
package com.melvabex.search;

import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.RetrofitClient;

public class SearchRepositoryBase extends ApiProxy{

    SearchApi searchApi;

    public SearchRepositoryBase() {
        searchApi = RetrofitClient.create(getBaseUrl()).createService(SearchApi.class);
    }
}
