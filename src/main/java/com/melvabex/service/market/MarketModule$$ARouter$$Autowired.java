package com.melvabex.service.market;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.g;
import com.ixtatec.assistant.f;

public class MarketModule$$ARouter$$Autowired implements g {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // target must be a MarketModule. The object at MarketUri.MARKET_SERVICE must implement
        // IMarketService or the cast throws.
        serializationService = f.a().a(SerializationService.class);
        //noinspection WrongConstant
        ((MarketModule)target).payService = (IMarketService)f.a().a(MarketUri.MARKET_SERVICE).j();
    }
}
