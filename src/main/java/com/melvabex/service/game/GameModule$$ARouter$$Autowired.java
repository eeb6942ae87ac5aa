package com.melvabex.service.game;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.g;
import com.ixtatec.assistant.f;

public class GameModule$$ARouter$$Autowired implements g {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // target must be a GameModule. The object at GameUri.GAME_PROVIDER must implement
        // GameService or the cast throws.
        serializationService = f.a().a(SerializationService.class);
        //noinspection WrongConstant
        ((GameModule)target).gameService = (GameService)f.a().a(GameUri.GAME_PROVIDER).j();
    }
}
