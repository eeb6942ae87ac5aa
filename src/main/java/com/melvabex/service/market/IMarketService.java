package com.melvabex.service.market;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The object at MarketUri.MARKET_SERVICE is cast to this type, so the provider there must implement it.
 */
public interface IMarketService extends IProvider {

    void registerPayListener(IPayListener payListener);

    void unregisterPayListener(IPayListener payListener);
}
