/*
 * Keeps the latest usable doing-tasks result so CardTaskActivity can show cards at once.
 * fetchTasks posts to the v2 doing-tasks path and stores the result only when it carries a
 * non-null task list. getTaskTips returns null until such a fetch succeeds.
 */
package com.melvabex.task;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.bean.TaskTipsBean;
import com.melvabex.common.server.BaseResultObserver;

public class TaskTipsCache {

    private BaseResult<TaskTipsBean> taskTips;

    TaskTipsCache() {

    }

    private void setTaskTips(BaseResult<TaskTipsBean> result) {
        this.taskTips = result;
    }

    public void fetchTasks() {
        TaskApiManager.getInstance().getTaskRepository().getDoingTasks("/forum/task/get_doing_tasks_v2")
                .subscribe(new BaseResultObserver<TaskTipsBean>() {
                    @Override
                    public void onResult(BaseResult<TaskTipsBean> result) {
                        // A null result, null data or null task list keeps the earlier cached
                        // value, so a failed refresh never clears a good one.
                        if (result == null || result.getData() == null
                                || result.getData().getTasks() == null) {
                        } else {
                            setTaskTips(result);
                        }
                    }
                });
    }

    public BaseResult<TaskTipsBean> getTaskTips() {
        return taskTips;
    }
}
