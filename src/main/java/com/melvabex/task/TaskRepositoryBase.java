/*
 * Builds the shared TaskApi service from ApiProxy's base URL each time a repository is created.
 */
package com.melvabex.task;

import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.RetrofitClient;

public class TaskRepositoryBase extends ApiProxy {

    TaskApi taskApi = RetrofitClient.create(getBaseUrl()).createService(TaskApi.class);

}
