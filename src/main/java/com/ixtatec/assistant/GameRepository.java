/*
 * Builds game-related server calls on top of GameRepositoryBase's inherited getApi, fillRequest
 * and gameService. Each method passes an API key name and a function to getApi; the function turns
 * the resolved path into a GameRepositoryApi call with a filled request body. Network work
 * subscribes on the io scheduler and results are observed on the main thread. getUpgradeGames
 * first gathers name and version of installed apps and sandbox apps synchronously on the calling
 * thread, then sends that list so the server can answer with upgrade data.
 */
package com.ixtatec.assistant;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.CommonRequest;
import com.melvabex.common.server.ResultPredicates;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.downmanager.DownloadGameRequest;
import com.melvabex.downmanager.bean.ApkBean;
import com.melvabex.downmanager.bean.RecommonBean;
import com.melvabex.downmanager.bean.SandBoxSelfGameData;
import com.melvabex.downmanager.bean.UpgradeGamesRequest;
import com.melvabex.service.sandbox.SandboxModule;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class GameRepository extends GameRepositoryBase {

    public Observable<BaseResult<SandBoxSelfGameData>> getUpgradeGames() {
        // Final so the anonymous function can capture it; it is fully built before getApi is
        // called.
        final List<ApkBean> list = new ArrayList<>();
        PackageManager packageManager = GlobalApp.CONTEXT.getPackageManager();
        // Any exception ends collection silently; the request is still sent with whatever entries
        // were added, possibly none.
        try {
            // No filter is applied here, so every package returned is reported.
            List<PackageInfo> android = PackageUtils.getInstalledPackages(GlobalApp.CONTEXT);
            for (PackageInfo pi : android) {
                ApkBean bean = new ApkBean();
                bean.ver_code = pi.versionCode;
                bean.pkgName = pi.packageName;
                bean.gameName = packageManager.getApplicationLabel(pi.applicationInfo).toString();
                list.add(bean);
            }
            //沙盒的游戏的信息也需要进行收集
            Set<String> pkgList = SandboxModule.getInstance().getInstallPackageNames();
            if (pkgList != null) {
                for (String pkg : pkgList) {
                    PackageInfo pi = SandboxModule.getInstance().getPackageInfo(pkg);
                    if (pi != null) {
                        ApkBean bean = new ApkBean();
                        bean.ver_code = pi.versionCode;
                        bean.pkgName = pi.packageName;
                        // The label is resolved with the device's PackageManager even for sandbox
                        // packages.
                        bean.gameName = packageManager.getApplicationLabel(pi.applicationInfo).toString();
                        list.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return getApi("gameApiGetUpgradeGames", new Function<String, Observable<BaseResult<SandBoxSelfGameData>>>() {
            @Override
            public Observable<BaseResult<SandBoxSelfGameData>> apply(String api) throws Exception {
                // subscribeOn takes effect wherever it is placed in the chain, so the call runs on
                // io regardless of order.
                return gameService.getUpgradeGames(api, fillRequest(new UpgradeGamesRequest(list))).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
            }
        });
    }


    /**
     * Unlike getRandomRecommendGame, no result filter is applied, so unsuccessful results reach
     * the subscriber.
     */
    public Observable<BaseResult<Data>> downloadGame(final String gameId, final String pkgName) {
        return getApi("downloadGame", new Function<String, Observable<BaseResult<Data>>>() {
            @Override
            public Observable<BaseResult<Data>> apply(String api) throws Exception {
                return gameService.downloadGame(api, fillRequest(new DownloadGameRequest(gameId, pkgName))).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
            }
        });
    }

    /**
     * When the filter drops the result, the stream completes without emitting a value.
     */
    public Observable<BaseResult<RecommonBean>> getRandomRecommendGame() {
        return getApi("randomRecommendGame", new Function<String, Observable<BaseResult<RecommonBean>>>() {
            @Override
            public Observable<BaseResult<RecommonBean>> apply(String apiName) throws Exception {
                // Unlike the other two calls, this result is first filtered by
                // ResultPredicates.getNonNullSuccessPredicate().
                return gameService.getRandomRecommend(apiName, fillRequest(new CommonRequest())).filter(ResultPredicates.getNonNullSuccessPredicate()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
            }
        });

    }

}
