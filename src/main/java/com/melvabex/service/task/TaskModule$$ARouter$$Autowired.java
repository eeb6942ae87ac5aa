/*
 * Fills TaskModule's taskService when ARouter.inject runs on a TaskModule, by looking up the
 * provider at /task/provider and casting it to TaskService.
 */
package com.melvabex.service.task;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class TaskModule$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a TaskModule, or this cast throws ClassCastException.
    TaskModule substitute = (TaskModule)target;
    substitute.taskService = (com.melvabex.service.task.TaskService) ARouter.getInstance().build("/task/provider").navigation();
  }
}
