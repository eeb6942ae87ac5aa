package com.melvabex.service.chat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.g;
import com.ixtatec.assistant.f;

public class ChatModule$$ARouter$$Autowired implements g {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = f.a().a(SerializationService.class);
    ChatModule substitute = (ChatModule)target;
    // The path must stay equal to ChatDefine.CHAT_PROVIDER. A provider of another type fails the
    // cast.
    substitute.chatService = (IChatService) f.a().a("/chat/provider").j();
  }
}
