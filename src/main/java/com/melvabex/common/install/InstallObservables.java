/*
 * Returns ApkInstaller.installFile for the target file as an observable of strings, passing the
 * context through unchanged.
 */
package com.melvabex.common.install;

import android.content.Context;

import io.reactivex.Observable;

public class InstallObservables {

	/**
	 * 交给ApkInstaller处理文件的安装
	 */
	public static Observable<String> getConfigObservable(final Context context, String targetFile) {
		return ApkInstaller.installFile(context, targetFile);
	}

}
