package com.melvabex.share;

import com.ixtatec.assistant.Body;
import com.ixtatec.assistant.Post;
import com.ixtatec.assistant.TaskTypeRequest;
import com.ixtatec.assistant.IdRequest;
import com.ixtatec.assistant.Url;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.share.bean.ShareListPageBean;

import io.reactivex.q;

public interface ShareApi {

    @Post
    q<BaseResult<ShareListPageBean>> fetchShareList(@Url String method, @Body TaskTypeRequest request);

    @Post
    q<BaseResult<Data>> reportShare(@Url String url, @Body IdRequest idRequest);
}
