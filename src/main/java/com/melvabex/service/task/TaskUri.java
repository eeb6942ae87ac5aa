/*
 * Route paths for the task screens and the task provider; each must equal the path its target
 * registers with ARouter, or navigation finds nothing.
 */
package com.melvabex.service.task;

public class TaskUri {

    public static final String CARD_TASK_ACTIVITY = "/task/card_task_activity";
    public static final String CHARGE_INFO_ACTIVITY = "/task/charge_info_activity";
    public static final String TASK_FINISH_ACTIVITY = "/task/task_finish_activity";
    public static final String TASK_LIST_ACTIVITY = "/task/task_list_activity";
    public static final String TASK_PROVIDER = "/task/provider";
}
