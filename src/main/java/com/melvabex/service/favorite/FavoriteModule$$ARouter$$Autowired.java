/*
 * Injector that ARouter runs for FavoriteModule: resolves the provider at /favorite/provider,
 * equal to FavoriteDefine.FAVORITE_PROVIDER, and assigns it to favoriteService as an
 * IFavoriteService.
 */
package com.melvabex.service.favorite;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class FavoriteModule$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FavoriteModule substitute = (FavoriteModule)target;
    substitute.favoriteService = (IFavoriteService) ARouter.getInstance().build("/favorite/provider").navigation();
  }
}
