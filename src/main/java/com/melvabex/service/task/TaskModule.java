/*
 * Single entry point for task features: opens the task screens through ARouter routes from TaskUri
 * and forwards cacheTaskCard to a TaskService provider. The instance is built once under
 * double-checked locking on a volatile field. Its constructor asks ARouter to inject taskService,
 * so ARouter must be initialised before the first getInstance call.
 */
package com.melvabex.service.task;

import com.alibaba.android.arouter.launcher.ARouter;
import android.app.Activity;

import com.melvabex.common.bean.CelebrateRewardsBean;
import com.melvabex.common.bean.QueryTaskStatusBean;

import java.util.ArrayList;

public class TaskModule {

    private static volatile TaskModule taskModule;

    private TaskModule() {
        ARouter.getInstance().inject(this);
    }

    public static TaskModule getInstance() {

        if (taskModule == null) {
            synchronized (TaskModule.class) {
                if (taskModule == null)
                    taskModule = new TaskModule();
            }
        }
        return taskModule;

    }

    // filled by TaskModule$$ARouter$$Autowired from TaskUri.TASK_PROVIDER
    TaskService taskService;


    /**
     * Requires a provider registered at the task provider route; if ARouter found none,
     * taskService is null and this call throws NullPointerException.
     */
    public void cacheTaskCard() {

        taskService.cacheTaskCard();
    }

    /**
     * requestTime travels under the extra key result, and the screen is started for a result, so
     * currentActivity gets requestCode back in onActivityResult.
     */
    public void cardListActivity(Activity currentActivity, String requestTime, int requestCode) {
        ARouter.getInstance().build(TaskUri.CARD_TASK_ACTIVITY).withString("result",requestTime).navigation(currentActivity,requestCode);

    }

    public void chargeInfoActivity() {
        ARouter.getInstance().build(TaskUri.CHARGE_INFO_ACTIVITY).navigation();
    }

    /**
     * Extra keys must match the ones the finish screen reads: extrasData and celebrateRewardsData
     * go as Serializable extras, the rest as primitives.
     */
    public void taskFinishActivity(QueryTaskStatusBean extrasData, ArrayList<CelebrateRewardsBean.RewardsBean> celebrateRewardsData, boolean showTaskTips, int startActivityCode) {
        // Started without an activity or request code, so no result comes back; startActivityCode
        // travels only as an extra.
        ARouter.getInstance().build(TaskUri.TASK_FINISH_ACTIVITY)
                .withSerializable("extrasData",extrasData)
                .withSerializable("celebrateRewardsData",celebrateRewardsData)
                .withBoolean("showTaskTips",showTaskTips)
                .withInt("startActivityCode",startActivityCode)
                .navigation();
    }

    public void taskListActivity() {
        ARouter.getInstance().build(TaskUri.TASK_LIST_ACTIVITY).navigation();

    }
}
