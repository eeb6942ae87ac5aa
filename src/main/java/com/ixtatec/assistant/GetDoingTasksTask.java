/*
 * Fetches the user's in-progress tasks, stores the reply as JSON in preferences, then sends a
 * local broadcast so interested screens can reload them.
 */
package com.ixtatec.assistant;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.bean.TaskTipsBean;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.task.TaskApiManager;

public class GetDoingTasksTask implements TaskAction {
    @Override
    public void run(Object... args) {
        TaskApiManager.getInstance().getTaskRepository().getDoingTasks("/forum/task/get_doing_tasks_v2").subscribe(new BaseResultObserver<TaskTipsBean>() {
            @Override
            public void onResult(BaseResult<TaskTipsBean> result) {

                // The result is saved without checking success, so a failed reply overwrites the
                // cached tips data too.
                AppPreferences.saveTaskTipsData(BaseResult.toJson(result));

                //发广播通知
                Intent intent = new Intent();
                // Receivers registered for this action with LocalBroadcastManager re-read the
                // saved data.
                intent.setAction("action_task_tips_list");
                LocalBroadcastManager.getInstance(GlobalApp.CONTEXT).sendBroadcast(intent);
            }
        });
    }
}
