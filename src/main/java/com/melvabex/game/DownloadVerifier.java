/*
 * Reports to the server that a game is being opened, sending signature entries from its downloaded
 * package when one exists, and shows any returned message as a toast. verify puts the game id in
 * pendingGameIds, wraps the blocking report in a Single, and subscribes to it only after the timer
 * fires. Both the success and the error callbacks remove the id, so a game can be reported again
 * only after its earlier report has ended.
 */
package com.melvabex.game;

import android.text.TextUtils;

import io.reactivex.functions.Consumer;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.ixtatec.assistant.DownloadUtils;
import com.ixtatec.assistant.JarSignatureReader;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.DownloadTask;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.DownloadInfo;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class DownloadVerifier {

    /**
     * Holds the game ids whose report is scheduled or running; verify does nothing for an id
     * already here.
     */
    private final Set<String> pendingGameIds = new HashSet<>();

    public void verify(DownloadInfo downloadInfo) {
        if (!pendingGameIds.contains(downloadInfo.getGameId())) {
            pendingGameIds.add(downloadInfo.getGameId());
            Single<Object> request = Single.create((io.reactivex.SingleOnSubscribe<Object>) emitter -> {
                try {
                    // The task is built from the first direct link and the type-1 download
                    // directory only to look up saved breakpoint state; it is never enqueued. If
                    // the direct list is empty, get(0) throws, the catch swallows it and no report
                    // is sent.
                    DownloadTask task = new DownloadTask
                            .Builder(downloadInfo.getDownloadLinks().getDirect().get(0).getUrl(), DownloadUtils.getDownloadDir(1).getAbsolutePath(), null)
                            .build();
                    BreakpointInfo info = StatusUtil.getCurrentInfo(task);
                    // With no breakpoint info or no file on disk there is nothing to read, so the
                    // report sends empty strings for both signature arguments.
                    if (info == null || info.getFile() == null) {
                        BaseResult<Data> result = (BaseResult) GameManager
                                .getInstance()
                                .getService()
                                .openGame(downloadInfo.getGameId(), "", "")
                                .execute()
                                .body();
                        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                            CustomToast.showText((CharSequence) result.getMsg());
                        }
                    } else {
                        // Reads the entries from the downloaded file as a jar; a missing CERT_SF
                        // or MANIFEST_MF key becomes a null argument.
                        Map<String, String> signatures = JarSignatureReader.readSignatureEntries(info.getFile().getAbsolutePath());
                        BaseResult<Data> result = (BaseResult) GameManager
                                .getInstance()
                                .getService()
                                .openGame(downloadInfo.getGameId(), signatures.get("CERT_SF"), signatures.get("MANIFEST_MF"))
                                .execute()
                                .body();
                        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                            CustomToast.showText((CharSequence) result.getMsg());
                        }
                    }
                } catch (Exception e) {
                    // a failed check is ignored
                }
                // Sits outside the try, so the Single succeeds even after a failed report and the
                // id is still released.
                emitter.onSuccess(downloadInfo.getGameId());
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // the check runs after a five-minute delay; the game id is released once it finishes
            Single.timer(5L, TimeUnit.MINUTES)
                    .subscribe((Consumer<Long>) delay -> {
                        request.subscribe((Consumer<Object>) value -> {
                            pendingGameIds.remove(downloadInfo.getGameId());
                        }, (Consumer<Throwable>) error -> {
                            pendingGameIds.remove(downloadInfo.getGameId());
                        });
                    });
        }
    }


}
