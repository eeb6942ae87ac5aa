/*
 * Wraps TaskApi calls so the rest of the module gets ready-to-subscribe streams. Each method
 * builds its request body, passes it through fillRequest, subscribes on the io scheduler and
 * delivers on the Android main thread, so observers may touch views directly. Some endpoints take
 * a path from the caller or from a fixed string. The others go through getApi with a key, and
 * their lambda only builds the call once getApi hands it a URL. Every result is a cold Observable:
 * nothing is sent until a caller subscribes.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class TaskRepository extends TaskRepositoryBase {

    public Observable<BaseResult<CashbackTabBean>> getCashbackTabs() {
        // The lambda receives whatever URL getApi supplies for the key; the scheduler setup sits
        // inside it, so it applies to the inner call and not to any work getApi does around it.
        return getApi("forumGetCashPageInfos", url -> taskApi.getCashbackTabsApi(url, fillRequest(new BaseRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<ModListBean>> getModList(int page) {
        return getApi("forumTaskGetModList", url -> taskApi.getModListApi(url, fillRequest(new PageRequest(page)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<CelebrateRewardsBean>> receiveRewards(int taskId, String shareData, boolean isNewShare, boolean isAd) {
        // Picks the reward path from isAd; both use the same body, and shareData and isNewShare
        // are sent in both cases.
        String api = isAd ? "/forum/task/receive_ad_task_v2" : "/forum/task/receive_rewards";
        return taskApi.receiveRewardsApi(api, fillRequest(new ReceiveRewardsRequest(taskId, shareData, isNewShare)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The caller supplies the full path, so this method works for any endpoint that returns a
     * CashbackPageBean.
     */
    public Observable<BaseResult<CashbackPageBean>> getCashbackPage(String api) {
        return taskApi.getCashbackPageApi(api, fillRequest(new BaseRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResult<FindTipsBean>> getFindTips(String api, int topicId) {
        return taskApi.getFindTipsApi(api, fillRequest(new AdSourceRequest(topicId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as getFindTips but with a count in the body, sent to a path the caller chooses.
     */
    public Observable<BaseResult<FindTipsBean>> getFindTipsRange(String api, int topicId, int count) {
        return taskApi.getFindTipsRangeApi(api, fillRequest(new AdCountRequest(topicId, count)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResult<Data>> submitTaskData(String api ,String jid) {
        return taskApi.submitTaskDataApi(api, fillRequest(new JidRequest2(jid)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResult<TaskTabBean>> getTaskTabs() {
        return getApi("forumTaskAchieveGetTab", url -> taskApi.getTaskTabsApi(url, fillRequest(new BaseRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * TaskTipsCache and CardTaskActivity both call this with the same doing-tasks v2 path.
     */
    public Observable<BaseResult<TaskTipsBean>> getDoingTasks(String api) {
        return taskApi.getDoingTasksApi(api,fillRequest(new FirstShowChargeRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResult<TaskBean>> getTaskList() {
        return getApi("forumTaskGetListV3",url -> taskApi.getTaskListApi(url, fillRequest(new BaseRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<ApplyCashResultBean>> withdrawCash(String cashId) {
        // The cash id goes in the body as given; this method checks no value and does no retry.
        return getApi("forumGetCashGetMoney", url ->taskApi.withdrawCashApi(url, fillRequest(new CashIdRequest(cashId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<UnlockModBean>> receiveMods(String gameIds) {
        return getApi("forumTaskReceiveMods", url -> taskApi.receiveUnlockMods(url, fillRequest(new GameIdsRequest(gameIds)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }
}
