/*
 * Implements TaskService for the task module: init does nothing, and cacheTaskCard prefetches
 * doing-task tips into the shared TaskTipsCache.
 */
package com.melvabex.task;

import android.content.Context;

import com.melvabex.service.task.TaskService;

public class TaskServiceImpl implements TaskService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void cacheTaskCard() {
        TaskApiManager.getInstance().getTaskTipsCache().fetchTasks();
    }
}
