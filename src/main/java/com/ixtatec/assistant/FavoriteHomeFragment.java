/*
 * Builds the favorites home screen inside a MyGameView: the games installed in the sandbox, remote
 * banner and custom-game sections, and a background sync of the user's collected games. The work
 * is split across lifecycle calls. onViewCreated starts the collection sync and the custom-game
 * fetch once for each created view. onVisible logs the page start and reruns loadContent each time
 * the page becomes visible, and onInvisible logs the end. Each result is pushed straight into
 * gameView, so initViews must have run before any callback fires.
 */
package com.ixtatec.assistant;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.bean.CommonModFeedInfo;
import com.melvabex.common.bean.ModFeedsBean;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.favorites.CustomGameManager;
import com.melvabex.favorites.FavoriteGameStore;
import com.melvabex.favorites.R;
import com.melvabex.favorites.bean.AdventureGameInfoList;
import com.melvabex.favorites.bean.CollectSyncBean;
import com.melvabex.favorites.bean.FavoriteBannerDataBean;
import com.melvabex.favorites.bean.FavoriteGameInfo;
import com.melvabex.favorites.bean.InstalledGameInfo;
import com.melvabex.favorites.widgets.MyGameView;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.sandbox.IPackageInfo;
import com.melvabex.service.sandbox.SandboxModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.functions.Consumer;
@SuppressLint("ValidFragment")
public class FavoriteHomeFragment extends BaseFragment {
    private MyGameView gameView;
    /**
     * Mod feed entries read from the cached JSON in loadLocalGames. They are set only when that
     * cache is non-empty, so otherwise the field keeps the value from the previous load.
     */
    private List<CommonModFeedInfo> modFeedInfos;
    private void initViews(View contentView) {
        gameView = contentView.findViewById(R.id.favorite_game_view);
    }

    public static Fragment newInstance() {
        return new FavoriteHomeFragment();
    }

    private void loadContent() {
        //先加载本地数据
        loadLocalGames();
        //上报页面
        reportPageView();
        //然后加载banner数据
        loadBanners();
    }
    /**
     * The main banner view changes only on a successful result with at least one banner. Failures
     * and empty lists leave the view as it was, and errors go only to the base observer.
     */
    private void loadBanners(){
        CustomGameManager.getInstance().getGameApi().fetchSimpleRecommend().subscribe(new BaseResultObserver<FavoriteBannerDataBean>() {
            @Override
            public void onResult(BaseResult<FavoriteBannerDataBean> baseResult) {
                if(baseResult.isSuccessful()) {
                    if(baseResult.getData().getBanners()!=null&&baseResult.getData().getBanners().size()!=0) {
                                gameView.showMainBannerView(baseResult.getData().getBanners());
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
            }
        });
    }
    /**
     * A successful non-empty result is both shown and handed whole to cacheCustomGames; an empty
     * or failed result changes neither.
     */
    private void loadCustomGames() {
        CustomGameManager.getInstance().getGameApi().fetchCenterGames().subscribe(new BaseResultObserver<AdventureGameInfoList>() {
            @Override
            public void onResult(final BaseResult<AdventureGameInfoList> baseResult) {
                if(baseResult.isSuccessful()){
                    if(baseResult.getData().getGames()!=null&&baseResult.getData().getGames().size()!=0) {
                            gameView.showCustomGame(baseResult.getData().getGames());//加载自定义游戏数据
                            CustomGameManager.getInstance().cacheCustomGames(baseResult);//更新缓存
                    }
                }
            }
        });
    }

    //上报页面
    private void reportPageView() {
        // The empty map means the page event carries no extra parameters; the page name matches
        // the one used by logPageStart and logPageEnd.
        HashMap parma = new HashMap();
        logPageSuccess("FavoriteListFragment", parma);
    }

    //同步收藏数据
    private void syncCollections() {

        // Skipped entirely when no account is logged in.
        if (AccountModule.getInstance().isLogined()) {
            List<FavoriteGameInfo> finalFavoriteGameInfos=FavoriteGameStore.getGames();//获取收藏的游戏列表
            // isFirstSync is true whenever the stored isFirstInitCollection flag reads false;
            // nothing in this class sets that flag.
            boolean isFirstSync = !MmkvStore.getInstance().getBoolean("isFirstInitCollection");
            // Only the local game ids are sent; the reply's game list is merged back into
            // FavoriteGameStore below.
            List<String> collectionGameIds= new ArrayList<>();
            for(FavoriteGameInfo favoriteGameInfo:finalFavoriteGameInfos){
                collectionGameIds.add(favoriteGameInfo.getGameId());
            }
            CustomGameManager.getInstance()
                    .getGameApi()
                    .fetchCollectSync(collectionGameIds, isFirstSync)
                    .subscribe(new BaseResultObserver<CollectSyncBean>() {
                        @Override
                        public void onResult(final BaseResult<CollectSyncBean> collectSyncBeanBaseResult) {
                            if (collectSyncBeanBaseResult.isSuccessful() && collectSyncBeanBaseResult.getData() != null &&
                                    collectSyncBeanBaseResult.getData().getGames() != null &&
                                    collectSyncBeanBaseResult.getData().getGames().size() != 0) {
                                // The merge into FavoriteGameStore runs through RxSchedulers. The
                                // emitted list has no consumer; the chain exists only for the
                                // merge.
                                addDisposable(Single.create((SingleOnSubscribe<Object>) emitter -> {
                                    List<FavoriteGameInfo> favoriteGameInfos = collectSyncBeanBaseResult.getData().getGames();
                                    FavoriteGameStore.mergeGames(favoriteGameInfos);//合并收藏的游戏
                                    emitter.onSuccess(favoriteGameInfos);
                                }).compose(RxSchedulers::applySingle).subscribe(o -> { }, Throwable::printStackTrace));
                            }
                        }
                    });
        }
    }
    //加载本地数据
    private void loadLocalGames() {
        // Builds one InstalledGameInfo for each sandbox package and hands the list to
        // gameView.setMyGameView. Any exception thrown inside, such as one from parsing the cached
        // JSON, goes to the error consumer and leaves the view unchanged.
        addDisposable(Single.create((SingleOnSubscribe<List<InstalledGameInfo>>) emitter -> {
                List<IPackageInfo> packageInfos = SandboxModule.getInstance().getLocalPackagesNew();//获取沙盒的数据
                // 获取Mod信息
                String requestModFeeds = MmkvStore.getInstance().getString("requestModFeeds");
                if(!TextUtils.isEmpty(requestModFeeds)) {
                    ModFeedsBean modFeedsBean = UtilJsonParse.jsonStringToBean(requestModFeeds, ModFeedsBean.class);
                    modFeedInfos = modFeedsBean.getModInfo();
                }

                List<InstalledGameInfo> installedGameInfos = new ArrayList<>();
                for (IPackageInfo packageInfo : packageInfos) {
                    // With no mod entries, every package becomes a plain InstalledGameInfo.
                    // Otherwise each package scans all entries and keeps those whose supported
                    // package name equals its own: for package a.b and entries for a.b, c.d and
                    // a.b, the first and third are attached.
                    if(modFeedInfos != null && modFeedInfos.size() > 0) {
                        List<CommonModFeedInfo> commonModFeedInfos = new ArrayList<>();
                        InstalledGameInfo installedGameInfo = new InstalledGameInfo(packageInfo);
                        for(int i = 0;i < modFeedInfos.size();i++) {
                            if(packageInfo.getPkgName().equals(modFeedInfos.get(i).getSupportGamePkgName())) {
                                commonModFeedInfos.add(modFeedInfos.get(i));
                            }
                        }
                        if(commonModFeedInfos.size() > 0) {
                            installedGameInfo.setModFeeds(commonModFeedInfos);
                            installedGameInfos.add(installedGameInfo);
                        } else {
                            // A package without matching entries gets a fresh plain
                            // InstalledGameInfo, the same as when no mod data exists.
                            installedGameInfos.add(new InstalledGameInfo(packageInfo));
                        }
                    } else {
                        installedGameInfos.add(new InstalledGameInfo(packageInfo));
                    }

                }
                emitter.onSuccess(installedGameInfos);
        }).compose(RxSchedulers::applySingle).subscribe((Consumer<List<InstalledGameInfo>>) installedGameInfos -> {
               gameView.setMyGameView(installedGameInfos);
        }, Throwable::printStackTrace));
    }

    @Override
    public void onVisible() {
        logPageStart("FavoriteListFragment");
        // Runs every time the page becomes visible, so local games and banners are reloaded and
        // the page view is reported again each time.
        loadContent();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied.
        View contentView = inflater.inflate(R.layout.favorite_fragment_new, null);
        initViews(contentView);
        // A null listener still makes the root clickable, so taps on empty areas are consumed here
        // instead of reaching views behind the fragment.
        contentView.setOnClickListener(null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These two requests run once for each created view, not on every visibility change.
        syncCollections();//同步收藏数据
        loadCustomGames();
    }
    @Override
    public void onInvisible() {
        super.onInvisible();
        logPageEnd("FavoriteListFragment");
    }
}
