/*
 * Route paths for the market screens, plus MARKET_SERVICE, the path from which MarketModule's
 * provider is injected.
 */
package com.melvabex.service.market;

public class MarketUri {
    public static final String MARKET_LIST = "/market/getList";

    public static final String SCORE_LESS_VIEW = "/market/scoreLess";

    public static final String MARKET_SERVICE = "/market/service";

    public static final String MARKET_PAY_VIEW = "/market/pay";
}
