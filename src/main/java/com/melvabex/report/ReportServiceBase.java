/*
 * Creates the ReportApi Retrofit service per instance against getBaseUrl, for subclasses to call.
 */
package com.melvabex.report;

import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.RetrofitClient;

public class ReportServiceBase extends ApiProxy {

    ReportApi api;

    public ReportServiceBase() {
        api = RetrofitClient.create(getBaseUrl()).createService(ReportApi.class);
    }
}
