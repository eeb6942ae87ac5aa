/*
 * Lazily created singleton whose private constructor has ARouter inject payService, an
 * IMarketService. Pay listener calls are forwarded to that service, and the other methods open
 * market screens through ARouter. A null payService makes both listener methods throw
 * NullPointerException.
 */
package com.melvabex.service.market;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 好评引导界面
 *
 */

public class MarketModule {
    private static volatile MarketModule marketModule;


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
        ARouter.getInstance().inject(this);
    }

    public IMarketService getPayService() {
        return payService;
    }


    public void registerPayListener(IPayListener payListener) {
        getPayService().registerPayListener(payListener);
    }


    public void unregisterPayListener(IPayListener payListener) {
        getPayService().unregisterPayListener(payListener);
    }


    public void startMarketListActivity() {
        ARouter.getInstance().build(MarketUri.MARKET_LIST)
                .navigation();
    }

    /**
     * All three score-less starters open SCORE_LESS_VIEW and differ in the type extra: type 0
     * sends an int intent_score_count, while types 1 and 2 both send intent_score_json.
     */
    public void startScoreLessActivtiyWithInt(int num) {
        ARouter.getInstance().build(MarketUri.SCORE_LESS_VIEW)
                .withInt("type", 0)
                .withInt("intent_score_count", num)
                .navigation();
    }

    public void startScoreLessActivtiyWithJson(String num) {
        ARouter.getInstance().build(MarketUri.SCORE_LESS_VIEW)
                .withInt("type", 1)
                .withString("intent_score_json", num)
                .navigation();
    }

    /**
     * Only the type value 2 separates this from the JSON variant above, since both use the
     * intent_score_json key.
     */
    public void startScoreLessActivtiyWithPayJson(String num) {
        ARouter.getInstance().build(MarketUri.SCORE_LESS_VIEW)
                .withInt("type", 2)
                .withString("intent_score_json", num)
                .navigation();
    }

}
