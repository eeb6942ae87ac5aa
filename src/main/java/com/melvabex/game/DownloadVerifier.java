package com.melvabex.game;

import android.text.TextUtils;

import com.ixtatec.assistant.acq;
import com.ixtatec.assistant.DownloadFileInfo;
import com.ixtatec.assistant.DownloadUtils;
import com.ixtatec.assistant.JarSignatureReader;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.d;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.DownloadInfo;
import com.melvabex.common.bean.DownloadLink;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class DownloadVerifier {

    private final Set<String> pendingGameIds = new HashSet<>();

    public void verify(DownloadInfo downloadInfo) {
        if (!pendingGameIds.contains(downloadInfo.getGameId())) {
            pendingGameIds.add(downloadInfo.getGameId());
            w request = Single.a((io.reactivex.SingleOnSubscribe<Object>) emitter -> {
                try {
                    d task = new d
                            .a(((DownloadLink) downloadInfo.getDownloadLinks().getDirect().get(0)).getUrl(), DownloadUtils.getDownloadDir(1).getAbsolutePath(), null)
                            .a();
                    DownloadFileInfo info = StatusUtil.d(task);
                    if (info == null || info.l() == null) {
                        BaseResult<Data> result = (BaseResult) GameManager
                                .getInstance()
                                .getService()
                                .verifySignature(downloadInfo.getGameId(), "", "")
                                .a()
                                .d();
                        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                            CustomToast.showText((CharSequence) result.getMsg());
                        }
                    } else {
                        Map<String, String> signatures = JarSignatureReader.readSignatureEntries(info.l().getAbsolutePath());
                        BaseResult<Data> result = (BaseResult) GameManager
                                .getInstance()
                                .getService()
                                .verifySignature(downloadInfo.getGameId(), signatures.get("CERT_SF"), signatures.get("MANIFEST_MF"))
                                .a()
                                .d();
                        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                            CustomToast.showText((CharSequence) result.getMsg());
                        }
                    }
                } catch (Exception e) {
                    // a failed check is ignored
                }
                emitter.onSuccess(downloadInfo.getGameId());
            }).b(Schedulers.io())
                    .a(AndroidSchedulers.mainThread());
            // the check runs after a five-minute delay; the game id is released once it finishes
            Single.a(5L, TimeUnit.MINUTES)
                    .a((acq<Long>) delay -> {
                        request.a((acq<String>) value -> {
                            pendingGameIds.remove(downloadInfo.getGameId());
                        }, (acq<Throwable>) error -> {
                            pendingGameIds.remove(downloadInfo.getGameId());
                        });
                    });
        }
    }


}
