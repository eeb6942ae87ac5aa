package com.melvabex.search;

import com.ixtatec.assistant.ApiRequest;
import com.ixtatec.assistant.RequestPayload;
import com.ixtatec.assistant.TokenParam;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.search.bean.SearchPageBean;
import com.melvabex.search.bean.SearchPageRequest;
import com.melvabex.search.bean.UserJoinRoomRequest;

import io.reactivex.Observable;

/**
 * Service created by RetrofitClient in SearchRepositoryBase. Every call sends the user token
 * separately from its request payload.
 */
public interface SearchApi {

    // 加入房间
    @ApiRequest
    Observable<BaseResult<Data>> userJoinRoom(@TokenParam String uToken, @RequestPayload UserJoinRoomRequest request);

    // 搜索
    @ApiRequest
    Observable<BaseResult<SearchPageBean>> searchPage(@TokenParam String uToken,@RequestPayload SearchPageRequest request);

}
