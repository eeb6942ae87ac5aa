package com.melvabex.service.account;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.g;
import com.ixtatec.assistant.f;

public class AccountModule$$ARouter$$Autowired implements g {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = f.a().a(SerializationService.class);
    AccountModule substitute = (AccountModule)target;
    // Throws ClassCastException if the object at this path is not an IAccountService. The path
    // must stay equal to AccountUri.SERVICE_PROVIDER.
    substitute.accountService = (IAccountService) f.a().a("/account/provider").j();
  }
}
