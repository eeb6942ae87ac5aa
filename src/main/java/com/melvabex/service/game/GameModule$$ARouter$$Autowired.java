/*
 * Sets GameModule.gameService when ARouter injects a GameModule: the target is cast to GameModule
 * and receives the provider ARouter resolves at GameUri.GAME_PROVIDER, cast to GameService; a
 * non-GameModule target makes the cast throw ClassCastException.
 */
package com.melvabex.service.game;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class GameModule$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        //noinspection WrongConstant
        ((GameModule)target).gameService = (GameService)ARouter.getInstance().build(GameUri.GAME_PROVIDER).navigation();
    }
}
