package com.melvabex.service.favorite;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.g;
import com.ixtatec.assistant.f;

public class FavoriteModule$$ARouter$$Autowired implements g {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = f.a().a(SerializationService.class);
    FavoriteModule substitute = (FavoriteModule)target;
    // The path must stay equal to FavoriteDefine.FAVORITE_PROVIDER, and the provider there must
    // implement IFavoriteService.
    substitute.favoriteService = (IFavoriteService) f.a().a("/favorite/provider").j();
  }
}
