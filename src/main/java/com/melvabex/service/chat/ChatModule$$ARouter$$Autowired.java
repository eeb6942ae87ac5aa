/*
 * Injector that ARouter runs for ChatModule: resolves the provider at /chat/provider, the same
 * path as ChatDefine.CHAT_PROVIDER, and assigns it to chatService after a cast to IChatService.
 */
package com.melvabex.service.chat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ChatModule$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChatModule substitute = (ChatModule)target;
    substitute.chatService = (IChatService) ARouter.getInstance().build("/chat/provider").navigation();
  }
}
