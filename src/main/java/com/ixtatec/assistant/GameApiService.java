/*
 * Declares the Retrofit endpoints; each is a POST whose full path comes from the @Url argument at
 * call time, whose body is the serialized BaseRequest, and whose reply arrives as an RxJava
 * Observable of a BaseResult.
 */
package com.ixtatec.assistant;

import com.ixtatec.assistant.bean.HotSearchBean;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.bean.UpgradeInfo;
import com.melvabex.common.server.BaseRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
public interface GameApiService {

    /**
     * 获取最新版本信息
     */
    @POST
    io.reactivex.Observable<BaseResult<UpgradeInfo>> getLatestVersion(@Url String func, @Body BaseRequest base);

    /**
     * 获取热词
     */
    @POST
    io.reactivex.Observable<BaseResult<HotSearchBean>> getHotWords(@Url String func, @Body BaseRequest base);

}
