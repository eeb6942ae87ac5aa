/*
 * Installs an APK from a file path through RxJava chains that end by starting DummyInstallActivity
 * with the path and package name. installFile checks free storage against the file's size, wraps
 * the path in a PackageFile, and drops the item with a toast when parsing failed. A gzip package
 * then goes through installApk, which clears OBB files via InstallConfigParser before launching,
 * while a plain one is launched directly. A filtered-out item completes the stream without
 * emitting any path. installFile delivers its result on the main thread.
 */
package com.melvabex.common.install;

import android.content.Context;
import android.content.Intent;

import io.reactivex.functions.Predicate;
import io.reactivex.functions.Function;
import com.ixtatec.assistant.StorageUtils;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.GlobalApp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
public class ApkInstaller {

    /**
     * Passes only when external storage isn't low for a file of this size, and shows a storage
     * toast otherwise; File.length gives 0 for a missing file, so the check then asks about zero
     * bytes.
     */
    private static Predicate<String> storageSpaceCheck = new Predicate<String>() {
        @Override
        public boolean test(String filePath) {
            long apkSize = new File(filePath).length();
            boolean hasEnough = !StorageUtils.isExternalStorageLow(apkSize);
            if (!hasEnough) {
                CustomToast.showText("存储空间不足");
            }
            return hasEnough;
        }
    };

    /**
     * Parses the package with the application context, so this step runs on the io scheduler
     * without needing an activity.
     */
    private static Function<String, PackageFile> toPackageFile = new Function<String, PackageFile>() {
        @Override
        public PackageFile apply(String filePath) {
            return new PackageFile(GlobalApp.CONTEXT, filePath);
        }
    };
    /**
     * A failed parse deletes the package file before rejecting it and shows the parse-error toast.
     */
    private static Predicate<PackageFile> parseCheck = new Predicate<PackageFile>() {
        @Override public boolean test(PackageFile value) {
            if (!value.parseSuccess) {
                value.delete();
                CustomToast.showText("安装文件解析异常");
                return false;
            } else {
                return true;
            }
        }
    };

    /**
     * Emits the APK path once the installer activity has been started; the OBB cleanup in
     * prepareInstall has already returned by then.
     */
    public static Observable<String> installApk(final Context context, final InstallConfig config){
        // prepareInstall clears OBB files before emitting the apk path. The mapper then launches
        // the installer for that path.
        return prepareInstall(context, config).flatMap(new Function<String, ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> apply(String path) {
                return launchInstallActivity(context, path, config.packageName);
            }
        });
    }

    public static Observable<String> installFile(final Context context, final String filePath) {
        // The storage check, parsing and install start all run on the io scheduler, because
        // observeOn(Schedulers.io()) comes before them. Any exception in the chain, from
        // PackageFile or startActivity for instance, shows the parse-error toast and still reaches
        // the subscriber, since doOnError doesn't consume the error.
        return Observable.just(filePath).observeOn(Schedulers.io())
                .filter(storageSpaceCheck).map(toPackageFile).filter(parseCheck)
                .flatMap(new Function<PackageFile, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(PackageFile value) {
                        return installPackageFile(context, value);
                    }})
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CustomToast.showText("安装文件解析异常");
                    }}).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The OBB cleanup runs inside subscribe, so it runs once per subscription on the subscribing
     * thread, and the path is emitted only after it returns.
     */
    public static Observable<String> prepareInstall(final Context context, final InstallConfig config) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                InstallConfigParser.clearObbFiles(context, config);
                emitter.onNext(config.apkAbsolutePath);
            }
        });
    }

    private static Observable<String> installPackageFile(final Context context, final PackageFile file) {
        // A gzip package is routed through installApk so its OBB files are cleared first;
        // otherwise the apk path from installConfig is launched directly.
        if (file.isGzip) {
            return installApk(context, file.installConfig);
        } else {
            return launchInstallActivity(context, file.installConfig.apkAbsolutePath, file.installConfig.packageName);
        }
    }

    private static Observable<String> launchInstallActivity(final Context context, final String filePath, final String pkgName) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // The activity receives the same path under both filePath and sourcePath.
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context isn't an activity,
                // such as the application context.
                Intent intent = new Intent(context, DummyInstallActivity.class);
                intent.putExtra("filePath", filePath);
                intent.putExtra("sourcePath", filePath);
                intent.putExtra("pkgName", pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Emitted as soon as startActivity returns, not when the installation finishes.
                emitter.onNext(filePath);
            }
        });
    }

}
