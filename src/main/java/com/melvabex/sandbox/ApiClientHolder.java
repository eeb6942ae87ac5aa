package com.melvabex.sandbox;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.ApiProxy;
import com.melvabex.common.server.BaseRequest;
import com.melvabex.common.server.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The sandbox's handle on the app's server (through the shared {@link ApiHolder} repository).
 */
public class ApiClientHolder {
    private static volatile ApiClientHolder instance;
    private SandboxApi api;

    public static ApiClientHolder getInstance() {
        if (instance == null) {
            synchronized (ApiClientHolder.class) {
                if (instance == null) {
                    instance = new ApiClientHolder();
                }
            }
        }
        return instance;
    }

    public synchronized SandboxApi getApi() {
        if (api == null) {
            api = new SandboxApi();
        }
        return api;
    }

    public static class SandboxApi extends ApiProxy {
        private final Service service = RetrofitClient.create(ApiHolder.getInstance().getRepository().getBaseUrl())
                .createService(Service.class);

        /** How long a game ran in the sandbox, in milliseconds. */
        public Observable<BaseResult<Data>> reportPlayTime(String gameId, String pkgName, long playTime) {
            return getApi("gameReportPlayTime", url -> service.reportPlayTime(url, fillRequest(new PlayTimeRequest(gameId, pkgName, playTime)))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
        }
    }

    interface Service {
        @POST
        Observable<BaseResult<Data>> reportPlayTime(@Url String url, @Body PlayTimeRequest request);
    }

    static class PlayTimeRequest extends BaseRequest {
        @SerializedName("gameId")
        private final String gameId;
        @SerializedName("pkgName")
        private final String pkgName;
        @SerializedName("playTime")
        private final long playTime;

        PlayTimeRequest(String gameId, String pkgName, long playTime) {
            this.gameId = gameId;
            this.pkgName = pkgName;
            this.playTime = playTime;
        }
    }
}
