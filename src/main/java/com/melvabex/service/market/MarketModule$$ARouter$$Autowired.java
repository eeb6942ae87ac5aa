/*
 * Sets MarketModule.payService when ARouter injects a MarketModule: the target is cast to
 * MarketModule and receives the provider ARouter resolves at MarketUri.MARKET_SERVICE, cast to
 * IMarketService; any other target type makes the cast throw.
 */
package com.melvabex.service.market;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class MarketModule$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        //noinspection WrongConstant
        ((MarketModule)target).payService = (IMarketService)ARouter.getInstance().build(MarketUri.MARKET_SERVICE).navigation();
    }
}
