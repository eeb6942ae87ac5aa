package com.melvabex.share;

import com.ixtatec.assistant.Post;
import com.ixtatec.assistant.TaskTypeRequest;
import com.ixtatec.assistant.IdRequest;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.share.bean.ShareListPageBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Url;
public interface ShareApi {

    @Post
    Observable<BaseResult<ShareListPageBean>> fetchShareList(@Url String method, @Body TaskTypeRequest request);

    @Post
    Observable<BaseResult<Data>> reportShare(@Url String url, @Body IdRequest idRequest);
}
