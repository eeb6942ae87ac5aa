/*
 * Builds ShareApi from RetrofitClient with ApiProxy's base URL and exposes its two calls with
 * fixed paths. Each request object passes through the inherited fillRequest before it is sent. The
 * network work is subscribed on the io scheduler and results are delivered on the Android main
 * thread.
 */
package com.melvabex.share;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.ixtatec.assistant.IdRequest;
import com.ixtatec.assistant.TaskTypeRequest;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.RetrofitClient;
import com.melvabex.share.bean.ShareListPageBean;

import io.reactivex.Observable;

public class ShareRepository extends ApiProxy {

    /**
     * Created once per repository, while the instance is being constructed, using getBaseUrl.
     */
    private ShareApi api = RetrofitClient.create(getBaseUrl()).createService(ShareApi.class);

    public ShareRepository() {
    }


    public Observable<BaseResult<ShareListPageBean>> fetchShareList(int taskTypeId) {

        // For example, fetchShareList(3) posts TaskTypeRequest(3) to /forum/task/get_share_list;
        // nothing is sent until the Observable is subscribed.
        return api.fetchShareList("/forum/task/get_share_list", fillRequest(new TaskTypeRequest(taskTypeId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<BaseResult<Data>> reportShare(int id) {
        return api.reportShare("/forum/task/share", fillRequest(new IdRequest(id))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }
}
