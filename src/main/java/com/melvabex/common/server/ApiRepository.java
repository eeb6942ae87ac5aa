/*
 * Resolves named API URLs and sends requests through a Retrofit ApiService whose base URL is
 * chosen once, at construction. getApi looks the name up in the API table held by ApiResultHolder.
 * If the name is missing, it reads the table from DiskCache when that entry is under 12 hours old,
 * and otherwise fetches it from the server and caches it. The URL is then handed to the caller's
 * function on the io scheduler, and results arrive on the main thread. Table lookups run on one
 * dedicated thread. Requests carry device, caller and token params from ParamsProvider.
 */
package com.melvabex.common.server;

import android.os.Environment;

import com.ixtatec.assistant.ApiResultHolder;
import io.reactivex.functions.Function;
import com.melvabex.common.DiskCache;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseResult;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
/**
 * Get server urls and api url according to the request param.
 *
 * <pre>
 * - If request the api urls,
 * -- firstly test whether the cache is younger than 12 hours
 * -- while cache is available, use the cached data
 * </pre>
 */
public class ApiRepository extends ApiResultHolder {

    /**
     * A non-empty value of this system property overrides the marker-file choice, both for the
     * base URL and for the cache key.
     */
    public static final String BASE_URL_PROPERTY = "assistant.server.url";

    private Scheduler scheduler;
    private ApiService apiService;
    private ParamsSource paramsProvider;

    public ApiRepository() {
        // A single-thread executor, so getApi's table lookups and the cache reads and writes they
        // cause run one after another.
        scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
        RetrofitClient retrofitClient = RetrofitClient.create(getBaseUrl());
        apiService = retrofitClient.createService(ApiService.class);
        paramsProvider = new ParamsProvider(GlobalApp.CONTEXT);
    }

    /**
     * The order is the in-memory table, then the disk cache, then the network. Example: a cache
     * entry written 11 hours ago is used; one written 13 hours ago, or a lastModified of 0, goes
     * remote. A cached table that parses but lacks the name also goes remote, and so does any
     * exception while reading or parsing.
     */
    private Observable<BaseResult<ApiResult>> fetchApisCached(String name) {
        if (hasApi(name)){
            return Observable.just(getApiResult());
        } else {
            long lastModified = DiskCache.getInstance().lastModified(getApiCacheKey());
            if (lastModified > 0 && System.currentTimeMillis() - lastModified < TimeUnit.HOURS.toMillis(12)) {
                try {
                    byte[] apiCachedData = DiskCache.getInstance().getBytes(getApiCacheKey());
                    String apiJson = new String(apiCachedData);
                    BaseResult<ApiResult> result = BaseResult.fromJson(apiJson, ApiResult.class);
                    if (result != null && result.isSuccessful()) {
                        // The cached table replaces the in-memory one even when it lacks this
                        // name.
                        setApiResult(result);
                        if (hasApi(name)){
                            return Observable.just(result);
                        }
                    }
                } catch (Exception e) {
                    // an unreadable cache falls back to the remote request
                }
            }
            return fetchApisRemote();
        }
    }

    private Observable<BaseResult<ApiResult>> fetchApisRemote() {
        // Only a successful response is stored in memory and written to disk, so a failure leaves
        // the previous table and cache entry in place; the response is emitted either way.
        return apiService.getApiConfig(fillRequest(new BaseRequest())).doOnNext(result -> {
            if (result != null && result.isSuccessful()) {
                setApiResult(result);
                DiskCache.getInstance().putBytes(getApiCacheKey(), BaseResult.toJson(result).getBytes());
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {

            }
        });
    }

    private String getApiCacheKey() {
        // The property and markers are checked in the same order as getBaseUrl, with ggalpha ahead
        // of ggtest. Each server's API table is therefore cached under its own key.
        String configured = System.getProperty(BASE_URL_PROPERTY);
        if (configured != null && !configured.isEmpty()) {
            // Example: a set override gets a key of api_cache_key_ plus the hex of its hashCode,
            // so different override URLs normally get separate keys.
            return "api_cache_key_" + Integer.toHexString(configured.hashCode());
        }
        if (new File(Environment.getExternalStorageDirectory(), "ggalpha").exists()) {
            return "api_cache_key_alpha";
        } else if (new File(Environment.getExternalStorageDirectory(), "ggtest").exists()) {
            return "api_cache_key_test";
        } else {
            return "api_cache_key";
        }
    }

    /**
     * Mutates and returns the same request, so calls can be chained; the token is read again on
     * each call.
     */
    public <T extends BaseRequest> T fillRequest(T request) {
        request.setDevice(paramsProvider.getDeviceParams());
        request.setCaller(paramsProvider.getCallerParams());
        request.setToken(paramsProvider.getToken());
        return request;
    }

    /**
     * 1) Parses the CACHED data from the server and get the url of {@param name}. <br>
     * 2) Returns an observable.
     */
    public <T> Observable<T> getApi(final String name, final Function<String, Observable<T>> call) {

        final AtomicBoolean isLoading = new AtomicBoolean(true);

        // The string given to just is only a trigger, and its value is ignored downstream.
        return Observable.just("获取API接口的数据")
                .observeOn(scheduler)
                .flatMap(new Function<String, Observable<BaseResult<ApiResult>>>() {
                    @Override
                    public Observable<BaseResult<ApiResult>> apply(String new_ip) {
                        return fetchApisCached(name);
                    }
                }).map(new Function<BaseResult<ApiResult>, String>() {
                    @Override
                    public String apply(BaseResult<ApiResult> result) {
                        // A failed result, or a table without the name, maps to null.
                        if (result == null || !result.isSuccessful()) {
                            isLoading.set(false);
                            return null;
                        }
                        else {
                            ApiResult apiResult = result.getData();
                            Map<String, String> apis = apiResult.getApis();
                            if (apis.containsKey(name)){
                                isLoading.set(false);
                                return apis.get(name);
                            }
                        }
                        isLoading.set(false);
                        return null;
                    }
                }).observeOn(Schedulers.io()).flatMap(call)
                 .observeOn(AndroidSchedulers.mainThread());
    }

    public String getBaseUrl() {
        // A setting (system property) points the app at another server, e.g. one on this machine.
        String configured = System.getProperty(BASE_URL_PROPERTY);
        if (configured != null && !configured.isEmpty()) {
            return configured;
        }

        // Marker files on external storage choose the server. When both exist, ggalpha wins; when
        // neither exists, the default URL is used.
        if (new File(Environment.getExternalStorageDirectory(), "ggalpha").exists()) {
            return "https://bbs.app-server.example:442";
        }
        if (new File(Environment.getExternalStorageDirectory(), "ggtest").exists()) {
            return "https://bbs.app-server.example:444";
        }
        return "https://bbs.app-server.example:443";
    }

    /**
     * Mutates the given map in place and overwrites any existing device, caller or token entries.
     */
    public Map<String, Object> addCommonParams(Map<String, Object> params) {
        params.put("device", paramsProvider.getDeviceParams());
        params.put("caller", paramsProvider.getCallerParams());
        params.put("token", paramsProvider.getToken());
        return params;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
