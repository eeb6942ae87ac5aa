package com.melvabex.service.market;

import com.ixtatec.assistant.f;

/**
 * 好评引导界面
 *
 */

public class MarketModule {
    private static MarketModule marketModule;


    /**
     * Named payService but typed IMarketService. It is package-private so
     * MarketModule$$ARouter$$Autowired can assign it.
     */
    IMarketService payService;

    public static MarketModule getInstance() {
        if (marketModule == null) {
            synchronized (MarketModule.class) {
                if (marketModule == null) {
                    marketModule = new MarketModule();
                }
            }
        }
        return marketModule;
    }

    private MarketModule() {
        f.a().a(this);
    }

    public IMarketService getPayService() {
        return payService;
    }


    /**
     * Both listener methods go through getPayService() with no null check.
     */
    public void registerPayListener(IPayListener payListener) {
        getPayService().registerPayListener(payListener);
    }


    public void unregisterPayListener(IPayListener payListener) {
        getPayService().unregisterPayListener(payListener);
    }


    public void startMarketListActivity() {
        f.a().a(MarketUri.MARKET_LIST)
                .j();
    }

    /**
     * The three score-less launchers share one route and differ by "type". Type 0 carries an int
     * count, while 1 and 2 both carry JSON under "intent_score_json".
     */
    public void startScoreLessActivtiyWithInt(int num) {
        f.a().a(MarketUri.SCORE_LESS_VIEW)
                .a("type", 0)
                .a("intent_score_count", num)
                .j();
    }

    public void startScoreLessActivtiyWithJson(String num) {
        f.a().a(MarketUri.SCORE_LESS_VIEW)
                .a("type", 1)
                .a("intent_score_json", num)
                .j();
    }

    public void startScoreLessActivtiyWithPayJson(String num) {
        f.a().a(MarketUri.SCORE_LESS_VIEW)
                .a("type", 2)
                .a("intent_score_json", num)
                .j();
    }

}
