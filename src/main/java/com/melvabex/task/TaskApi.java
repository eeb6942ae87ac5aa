package com.melvabex.task;

import com.ixtatec.assistant.AdCountRequest;
import com.ixtatec.assistant.AdSourceRequest;
import com.ixtatec.assistant.CashIdRequest;
import com.ixtatec.assistant.DynamicUrl;
import com.ixtatec.assistant.FirstShowChargeRequest;
import com.ixtatec.assistant.GameIdsRequest;
import com.ixtatec.assistant.HttpPost;
import com.ixtatec.assistant.JidRequest2;
import com.ixtatec.assistant.PageRequest;
import com.ixtatec.assistant.ReceiveRewardsRequest;
import com.ixtatec.assistant.RequestBody;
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

/**
 * Each method POSTs its request object as the body to the URL given in accessUrl. No path is fixed
 * in the annotations.
 */
public interface TaskApi {

    @HttpPost
    Observable<BaseResult<UnlockModBean>> receiveUnlockMods(@DynamicUrl String accessUrl, @RequestBody GameIdsRequest request);

    @HttpPost
    Observable<BaseResult<ModListBean>> getModListApi(@DynamicUrl String accessUrl, @RequestBody PageRequest request);

    @HttpPost
    Observable<BaseResult<CelebrateRewardsBean>> receiveRewardsApi(@DynamicUrl String accessUrl, @RequestBody ReceiveRewardsRequest request);

    @HttpPost
    Observable<BaseResult<FindTipsBean>> getFindTipsRangeApi(@DynamicUrl String accessUrl, @RequestBody AdCountRequest request);

    @HttpPost
    Observable<BaseResult<FindTipsBean>> getFindTipsApi(@DynamicUrl String accessUrl, @RequestBody AdSourceRequest request);

    @HttpPost
    Observable<BaseResult<ApplyCashResultBean>> withdrawCashApi(@DynamicUrl String accessUrl, @RequestBody CashIdRequest request);

    /**
     * Both the cache and the card screen fetch the doing tasks through this call.
     */
    @HttpPost
    Observable<BaseResult<TaskTipsBean>> getDoingTasksApi(@DynamicUrl String accessUrl, @RequestBody FirstShowChargeRequest request);

    @HttpPost
    Observable<BaseResult<Data>> submitTaskDataApi(@DynamicUrl String accessUrl, @RequestBody JidRequest2 request);

    @HttpPost
    Observable<BaseResult<CashbackPageBean>> getCashbackPageApi(@DynamicUrl String accessUrl, @RequestBody BaseRequest request);

    @HttpPost
    Observable<BaseResult<CashbackTabBean>> getCashbackTabsApi(@DynamicUrl String accessUrl, @RequestBody BaseRequest request);

    @HttpPost
    Observable<BaseResult<TaskTabBean>> getTaskTabsApi(@DynamicUrl String accessUrl, @RequestBody BaseRequest request);

    @HttpPost
    Observable<BaseResult<TaskBean>> getTaskListApi(@DynamicUrl String accessUrl, @RequestBody BaseRequest request);
}
