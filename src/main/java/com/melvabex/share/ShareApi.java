/*
 * Retrofit endpoints for the share task list and for share reporting. Each takes its full path
 * through @Url, posts the request object as the body, and returns an RxJava Observable of
 * BaseResult.
 */
package com.melvabex.share;

import retrofit2.http.POST;
import com.ixtatec.assistant.TaskTypeRequest;
import com.ixtatec.assistant.IdRequest;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.share.bean.ShareListPageBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Url;
public interface ShareApi {

    @POST
    Observable<BaseResult<ShareListPageBean>> fetchShareList(@Url String method, @Body TaskTypeRequest request);

    @POST
    Observable<BaseResult<Data>> reportShare(@Url String url, @Body IdRequest idRequest);
}
