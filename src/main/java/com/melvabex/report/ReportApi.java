package com.melvabex.report;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
public interface ReportApi {
    /**
     * The first argument is the string getApi hands to ReportApiClient's callback.
     */
    @POST
    Observable<BaseResult<Data>> submitReport(@Url String t, @Body ReportBody body);
}
