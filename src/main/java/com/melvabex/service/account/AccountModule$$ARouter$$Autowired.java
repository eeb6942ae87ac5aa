/*
 * Field injector that ARouter.getInstance().inject runs for AccountModule: it resolves the
 * provider at /account/provider, equal to AccountUri.SERVICE_PROVIDER, and writes it into the
 * module's package-private accountService field after a cast to IAccountService.
 */
package com.melvabex.service.account;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class AccountModule$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AccountModule substitute = (AccountModule)target;
    substitute.accountService = (IAccountService) ARouter.getInstance().build("/account/provider").navigation();
  }
}
