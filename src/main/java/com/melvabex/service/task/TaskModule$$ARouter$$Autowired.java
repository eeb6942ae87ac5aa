package com.melvabex.service.task;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.ixtatec.assistant.Router;

public class TaskModule$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    TaskModule substitute = (TaskModule)target;
    // The path is written out here and must stay equal to TaskUri.TASK_PROVIDER; a provider not
    // implementing TaskService fails this cast.
    substitute.taskService = (com.melvabex.service.task.TaskService) Router.getInstance().build("/task/provider").navigation();
  }
}
