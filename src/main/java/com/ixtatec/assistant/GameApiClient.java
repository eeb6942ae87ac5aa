/*
 * Issues the app's two POST calls through a Retrofit service built on the base URL held by
 * ApiHolder's repository. Each call goes through ApiProxy.getApi under a string key, and the
 * string the lambda receives becomes the @Url path, while fillRequest fills a fresh BaseRequest
 * body.
 */
package com.ixtatec.assistant;

import com.ixtatec.assistant.bean.HotSearchBean;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.bean.UpgradeInfo;
import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.common.server.RetrofitClient;
import com.melvabex.common.server.ResultPredicates;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class GameApiClient extends ApiProxy {

    /**
     * Created when the client is constructed, so the base URL is read once at that point.
     */
    GameApiService api = RetrofitClient.create(ApiHolder.getInstance().getRepository().getBaseUrl())
            .createService(GameApiService.class);

    public io.reactivex.Observable<BaseResult<UpgradeInfo>> fetchLatestVersion() {
        // Network work runs on the io scheduler and results arrive on the Android main thread.
        return getApi("gameApiGetLatestVersionInfo", s -> api.getLatestVersion(s, fillRequest(new BaseRequest())).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()));
    }

    public io.reactivex.Observable<BaseResult<HotSearchBean>> fetchHotWords() {
        // Unlike fetchLatestVersion, results that fail ResultPredicates' non-null-success
        // predicate are dropped, so subscribers only see those that pass.
        return getApi("getHotWords", s -> api.getHotWords(s, fillRequest(new BaseRequest())).filter(ResultPredicates.getNonNullSuccessPredicate()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

}
