/*
 * Startup component for the favorites feature. When it is loaded, it registers for account events
 * and reloads the favourite games store through an RxJava Single. It then fetches mod feeds and,
 * if any arrive, stores them as JSON in MMKV and queues a download for each mod that hasn't
 * finished downloading. The account callbacks and onComponentCreate have empty bodies.
 */
package com.melvabex.favorites;

import android.app.Application;
import android.support.annotation.NonNull;

import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.ixtatec.assistant.DownloadTaskUtils;
import com.ixtatec.assistant.DownloadUtils;
import com.ixtatec.assistant.MmkvStore;
import com.ixtatec.assistant.RxSchedulers;
import com.ixtatec.assistant.GlobalDownloadListeners;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.bean.CommonModFeedInfo;
import com.melvabex.common.bean.ModFeedsBean;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.service.BaseComponent;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.account.IAccountInfo;
import com.melvabex.service.account.IAccountListener;

import io.reactivex.Single;

import java.util.List;

public class FavoriteComponent implements BaseComponent, IAccountListener {
    @Override
    public void onComponentCreate(Application application) {

    }

    @Override
    public void onComponentLoaded() {
        // Registers this object with AccountModule; the account callbacks below do nothing.
        AccountModule.getInstance().registerLoginListener(this);
        // Runs resetCache inside a Single composed with RxSchedulers.applySingle, so the disk read
        // follows whatever schedulers that transformer sets. The emitted "Success" value is
        // ignored by the empty subscribe.
        Single.create(emitter -> {
            FavoriteGameStore.resetCache();
            emitter.onSuccess("Success");
        }).compose(RxSchedulers::applySingle).subscribe();
        // Called right after the reload is set up, not after it finishes; the two run
        // independently.
        getModFeeds();
    }

    /**
     * 拉取模组动态，缓存后自动下载到本地
     */
    private void getModFeeds() {
        CustomGameManager manager = CustomGameManager.getInstance();
        manager.getGameApi().fetchModFeeds().subscribe(new BaseResultObserver<ModFeedsBean>() {
            @Override
            public void onResult(BaseResult<ModFeedsBean> baseResult) {
                // Caches and downloads only when the result is successful and carries a non-empty
                // mod list. Otherwise the earlier MMKV value under requestModFeeds stays as it
                // was.
                if (baseResult.isSuccessful() && baseResult.getData() != null && baseResult.getData().getModInfo() != null && baseResult.getData().getModInfo().size() > 0) {
                    String json = UtilJsonParse.objToJsonString(baseResult.getData());
                    MmkvStore.getInstance().putString("requestModFeeds", json);
                    autoDownloadMod(baseResult.getData().getModInfo());
                }
            }

            @Override
            public void onError(@NonNull Throwable t) {
                super.onError(t);
            }
        });
    }

    /**
     * Builds a download task for each mod, using its download URL, the value 2, its name and an
     * extend JSON of mod id, name and supported game package. Each task is enqueued on
     * GlobalDownloadListeners unless StatusUtil already reports it completed, so finished mods
     * aren't fetched again.
     */
    private void autoDownloadMod(List<CommonModFeedInfo> modFeeds) {
        for (CommonModFeedInfo info : modFeeds) {
            String extend = DownloadTaskUtils.buildModJson(String.valueOf(info.getModId()), info.getModName(), info.getSupportGamePkgName());
            DownloadTask oldTask =
                    DownloadUtils.createTask(info.getDownloadUrl(), 2, info.getModName(), extend);


            if (!StatusUtil.isCompleted(oldTask)) {
                GlobalDownloadListeners.getInstance().enqueue(oldTask, null);
            }
        }
    }

    @Override
    public void onLogin(IAccountInfo account) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onChangeed(IAccountInfo account) {

    }
}
