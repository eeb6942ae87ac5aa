package com.melvabex.market;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.MarketBean;
import com.melvabex.common.bean.ScoreGoodInfoData;
import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.common.server.RetrofitClient;
import com.melvabex.market.bean.GGOrderBean;
import com.melvabex.market.bean.PayOrderBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The store's server calls: goods list, score purchases, score packages and money orders. Results
 * arrive on the main thread.
 */
public class MarketApi extends ApiProxy {

    private static MarketApi instance;

    private MarketService service;

    public static synchronized MarketApi getInstance() {
        if (instance == null) {
            instance = new MarketApi();
        }
        return instance;
    }

    private synchronized MarketService service() {
        if (service == null) {
            service = RetrofitClient.create(getBaseUrl()).createService(MarketService.class);
        }
        return service;
    }

    public MarketApi getMarketService() {
        return this;
    }

    public MarketApi getApi() {
        return this;
    }

    public Observable<BaseResult<MarketBean>> getMarketData() {
        return getApi("forumShopGetList", url -> service().getMarketData(url, fillRequest(new BaseRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<GGOrderBean>> createOrder(String goodsId, int price, String goodsName, String outOrderId, String channel,
                                                           String desc, String cid, int hongbaoId, int count) {
        return getApi("forumShopMakeOrder", url -> service().createOrder(url, fillRequest(
                new MarketRequests.ScoreOrderRequest(goodsId, price, goodsName, outOrderId, channel, desc, cid, hongbaoId, count)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<ScoreGoodInfoData>> getScoreGoodInfo(int lackScore) {
        return getApi("forumShopGetScoreGoodInfo", url -> service().getScoreGoodInfo(url, fillRequest(new MarketRequests.ScoreGoodRequest(lackScore)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<PayOrderBean>> makePayOrder(String goodsId, String cid, String payType, int redEnvelopes) {
        return getApi("forumChargeMakeOrder", url -> service().makePayOrder(url, fillRequest(new MarketRequests.PayOrderRequest(goodsId, cid, payType, redEnvelopes)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public Observable<BaseResult<PayOrderBean>> queryPayOrder(String orderId) {
        return getApi("forumChargeQueryOrder", url -> service().queryPayOrder(url, fillRequest(new MarketRequests.OrderIdRequest(orderId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }
}
