/*
 * Retrofit service declaring two POST calls, one to join a room and one to run a paged search.
 * Each takes its full request URL as the first argument through @Url and emits a BaseResult
 * through an RxJava Observable.
 */
package com.melvabex.search;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.search.bean.SearchPageBean;
import com.melvabex.search.bean.SearchPageRequest;
import com.melvabex.search.bean.UserJoinRoomRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SearchApi {

    // 加入房间
    @POST
    Observable<BaseResult<Data>> userJoinRoom(@Url String uToken, @Body UserJoinRoomRequest request);

    // 搜索
    @POST
    Observable<BaseResult<SearchPageBean>> searchPage(@Url String uToken,@Body SearchPageRequest request);

}
