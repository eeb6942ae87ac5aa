package com.melvabex.market;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.MarketBean;
import com.melvabex.common.bean.ScoreGoodInfoData;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.market.bean.GGOrderBean;
import com.melvabex.market.bean.PayOrderBean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Each method POSTs its body to the URL the API table gives for its key.
 */
public interface MarketService {

    @POST
    Observable<BaseResult<MarketBean>> getMarketData(@Url String url, @Body BaseRequest request);

    @POST
    Observable<BaseResult<GGOrderBean>> createOrder(@Url String url, @Body MarketRequests.ScoreOrderRequest request);

    @POST
    Observable<BaseResult<ScoreGoodInfoData>> getScoreGoodInfo(@Url String url, @Body MarketRequests.ScoreGoodRequest request);

    @POST
    Observable<BaseResult<PayOrderBean>> makePayOrder(@Url String url, @Body MarketRequests.PayOrderRequest request);

    @POST
    Observable<BaseResult<PayOrderBean>> queryPayOrder(@Url String url, @Body MarketRequests.OrderIdRequest request);
}
