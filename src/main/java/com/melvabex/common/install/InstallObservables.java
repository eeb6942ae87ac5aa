package com.melvabex.common.install;

import android.content.Context;

import io.reactivex.q;

public class InstallObservables {

	/**
	 * 交给ApkInstaller处理文件的安装
	 */
	public static q<String> getConfigObservable(final Context context, String targetFile) {
		return ApkInstaller.installFile(context, targetFile);
	}

}
