package com.melvabex.common.server;

import io.reactivex.functions.Function;
import com.melvabex.common.ApiHolder;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Get base url or api url using name.
 *
 * @see ApiRepository
 */
public class ApiProxy {

    /**
     * Fills the common params into the request.
     */
    public <T extends BaseRequest> T fillRequest(T request) {
        // Each call looks up the repository through ApiHolder when invoked; this class keeps no
        // state of its own.
        return ApiHolder.getInstance().getRepository().fillRequest(request);
    }

    /**
     * Resolves the url of the api named {@code name} and passes it to {@code call}.
     */
    public <T> Observable<T> getApi(String name, Function<String, Observable<T>> call) {
        return ApiHolder.getInstance().getRepository().getApi(name, call);
    }

    public Map<String, Object> addCommonParams(Map<String, Object> params) {
        return ApiHolder.getInstance().getRepository().addCommonParams(params);
    }

    public String getBaseUrl() {
        return ApiHolder.getInstance().getRepository().getBaseUrl();
    }
}
