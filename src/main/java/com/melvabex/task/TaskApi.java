/*
 * Declares the Retrofit service for the task module. Every method posts a JSON body to a URL that
 * the caller passes in through @Url and returns an RxJava Observable of BaseResult that wraps the
 * response bean. Because the path is a call argument rather than an annotation value, the
 * repository picks the endpoint at call time, and Retrofit resolves relative paths against the
 * base URL that TaskRepositoryBase supplies. No request is sent until the Observable is
 * subscribed.
 */
package com.melvabex.task;

import com.ixtatec.assistant.AdCountRequest;
import com.ixtatec.assistant.AdSourceRequest;
import com.ixtatec.assistant.CashIdRequest;
import com.ixtatec.assistant.FirstShowChargeRequest;
import com.ixtatec.assistant.GameIdsRequest;
import com.ixtatec.assistant.JidRequest2;
import com.ixtatec.assistant.PageRequest;
import com.ixtatec.assistant.ReceiveRewardsRequest;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.CelebrateRewardsBean;
import com.melvabex.common.bean.TaskTipsBean;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.task.bean.ApplyCashResultBean;
import com.melvabex.task.bean.CashbackPageBean;
import com.melvabex.task.bean.CashbackTabBean;
import com.melvabex.task.bean.FindTipsBean;
import com.melvabex.task.bean.ModListBean;
import com.melvabex.task.bean.TaskBean;
import com.melvabex.task.bean.TaskTabBean;
import com.melvabex.task.bean.UnlockModBean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TaskApi {

    @POST
    Observable<BaseResult<UnlockModBean>> receiveUnlockMods(@Url String accessUrl, @Body GameIdsRequest request);

    @POST
    Observable<BaseResult<ModListBean>> getModListApi(@Url String accessUrl, @Body PageRequest request);

    /**
     * Used for two endpoints with the same body and response, the normal reward path and the
     * ad-task path; TaskRepository.receiveRewards picks one.
     */
    @POST
    Observable<BaseResult<CelebrateRewardsBean>> receiveRewardsApi(@Url String accessUrl, @Body ReceiveRewardsRequest request);

    /**
     * Shares FindTipsBean with getFindTipsApi; this body carries a count as well as the topic id.
     */
    @POST
    Observable<BaseResult<FindTipsBean>> getFindTipsRangeApi(@Url String accessUrl, @Body AdCountRequest request);

    @POST
    Observable<BaseResult<FindTipsBean>> getFindTipsApi(@Url String accessUrl, @Body AdSourceRequest request);

    @POST
    Observable<BaseResult<ApplyCashResultBean>> withdrawCashApi(@Url String accessUrl, @Body CashIdRequest request);

    @POST
    Observable<BaseResult<TaskTipsBean>> getDoingTasksApi(@Url String accessUrl, @Body FirstShowChargeRequest request);

    @POST
    Observable<BaseResult<Data>> submitTaskDataApi(@Url String accessUrl, @Body JidRequest2 request);

    /**
     * This method and the three below all send a plain BaseRequest and differ only in URL and
     * response bean, so a wrong URL still compiles but parses into the wrong bean.
     */
    @POST
    Observable<BaseResult<CashbackPageBean>> getCashbackPageApi(@Url String accessUrl, @Body BaseRequest request);

    @POST
    Observable<BaseResult<CashbackTabBean>> getCashbackTabsApi(@Url String accessUrl, @Body BaseRequest request);

    @POST
    Observable<BaseResult<TaskTabBean>> getTaskTabsApi(@Url String accessUrl, @Body BaseRequest request);

    @POST
    Observable<BaseResult<TaskBean>> getTaskListApi(@Url String accessUrl, @Body BaseRequest request);
}
