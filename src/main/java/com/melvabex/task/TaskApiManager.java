package com.melvabex.task;

/**
 * Holds the task centre's repository and the cache of doing-task tips, one of each per process.
 */
public class TaskApiManager {

    private static volatile TaskApiManager instance;

    private TaskRepository taskRepository;

    private final TaskTipsCache taskTipsCache = new TaskTipsCache();

    public static TaskApiManager getInstance() {
        if (instance == null) {
            synchronized (TaskApiManager.class) {
                if (instance == null) {
                    instance = new TaskApiManager();
                }
            }
        }
        return instance;
    }

    public synchronized TaskRepository getTaskRepository() {
        if (taskRepository == null) {
            taskRepository = new TaskRepository();
        }
        return taskRepository;
    }

    public TaskTipsCache getTaskTipsCache() {
        return taskTipsCache;
    }
}
