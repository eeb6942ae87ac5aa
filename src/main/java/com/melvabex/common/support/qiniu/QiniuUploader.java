package com.melvabex.common.support.qiniu;

import com.melvabex.common.ApiHolder;
import com.melvabex.common.base.BaseResult;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.UUID;

import io.reactivex.Observable;

/**
 * Uploads a local file to the media host: asks the backend for an upload token (qiniuToken), puts
 * the file under remoteFolder with a fresh name and the given extension, and reports progress
 * (code 1) and the end (code 2, with the file's public URL, empty when the upload failed). It never
 * ends with an error, because its callers subscribe without an error handler.
 */
public class QiniuUploader {
    private static volatile QiniuUploader instance;
    private final UploadManager uploadManager = new UploadManager();

    public static QiniuUploader getInstance() {
        if (instance == null) {
            synchronized (QiniuUploader.class) {
                if (instance == null) {
                    instance = new QiniuUploader();
                }
            }
        }
        return instance;
    }

    public Observable<UploadResult> upload(String localPath, String remoteFolder, String ext) {
        return ApiHolder.getInstance().getApi().fetchQiniuInfo()
                .onErrorReturnItem(new BaseResult<QiniuInfo>())
                .flatMap(result -> {
                    QiniuInfo info = result.getData();
                    if (result.getRc() != 0 || info == null || localPath == null || !new File(localPath).isFile()) {
                        return Observable.just(new UploadResult(2, 0, ""));
                    }
                    String key = remoteFolder + UUID.randomUUID().toString().replace("-", "") + ext;
                    return Observable.<UploadResult>create(emitter -> uploadManager.put(new File(localPath), key, info.getToken(),
                            (k, responseInfo, response) -> {
                                emitter.onNext(new UploadResult(2, 100, responseInfo.isOK() ? info.getDomain() + "/" + k : ""));
                                emitter.onComplete();
                            },
                            new UploadOptions(null, null, false,
                                    (k, percent) -> emitter.onNext(new UploadResult(1, (int) (percent * 100), null)), null)));
                });
    }

    public static class UploadResult {
        /** 1 = in progress, 2 = finished. */
        public int code;
        /** percent done */
        public int progress;
        /** the public URL once finished; empty when the upload failed */
        public String url;

        public UploadResult(int code, int progress, String url) {
            this.code = code;
            this.progress = progress;
            this.url = url;
        }
    }
}
