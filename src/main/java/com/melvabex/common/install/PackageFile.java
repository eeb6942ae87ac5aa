/*
 * Represents an install package on disk as a File together with its parsed InstallConfig. The
 * constructor runs parse and sets parseSuccess to false if it throws. parse first asks
 * PackageManager to read the path as an APK; if that works, the config comes from the archive's
 * manifest and the icon is rendered to a PNG in the cache. Otherwise the file is treated as a zip
 * bundle: cfg.json is read, the packaged APK and icon are extracted to the cache, and parseSuccess
 * depends on whether the extracted APK can be read.
 */
package com.melvabex.common.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;

public class PackageFile extends File {

	private static final long serialVersionUID = 7171656409350317665L;
	/**
	 * 文件是否有效
	 */
	public boolean parseSuccess;
	/**
	 * APK是否被gzip压缩,然后打包成ZIP文件,同时打入了配置文件信息
	 */
	public boolean isGzip;

	/**
	 * A BitmapDrawable returns its own bitmap; any other drawable is drawn onto a new ARGB_8888
	 * bitmap at its intrinsic size. createBitmap throws when that size is -1.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * 安装配置对象,gzip包从cfg.json读取配置,普通安装包需要从内容解析
	 */
	public InstallConfig installConfig;

	public PackageFile(Context context, @NonNull String pathname) {
		super(pathname);
		try {
			// Set before parse so a normal return keeps true, unless the zip branch overwrites it.
			parseSuccess = true;
			parse(context, pathname);
		} catch (Exception e) {
			parseSuccess = false;
		}
	}

	public String getIconFile(Drawable d, String targetFile) {
		Bitmap bitmap = drawableToBitmap(d);
		// The stream closes automatically, and a write failure returns null instead of the path.
		try (FileOutputStream fOut = new FileOutputStream(new File(targetFile))) {
			// 将bitmap保存为png
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
			fOut.flush();
			// 保存bitmap成功。
		} catch (Exception e) {
			e.printStackTrace();
			targetFile = null;
		}
		return targetFile;
	}

	public void parse(Context context, @NonNull String pathname) throws Exception {
		PackageManager pm = context.getPackageManager();
		// Returns null when the path is not a readable APK, which selects the zip bundle branch.
		PackageInfo apkInfo = pm.getPackageArchiveInfo(pathname, PackageManager.GET_META_DATA
				| PackageManager.GET_UNINSTALLED_PACKAGES);
		installConfig = new InstallConfig();
		if (apkInfo != null) {
			installConfig.packageName = apkInfo.packageName;
			installConfig.versionCode = apkInfo.versionCode;
			installConfig.versionName = apkInfo.versionName;
			// The label and icon lookups below load resources from these paths, because the
			// archive is not installed.
			apkInfo.applicationInfo.sourceDir = pathname;
			apkInfo.applicationInfo.publicSourceDir = pathname;
			installConfig.label = pm.getApplicationLabel(apkInfo.applicationInfo).toString();
			// The icon is cached as the package name plus .png in internal cache and replaces any
			// earlier file of that name.
			File cacheFile = new File(context.getCacheDir(), installConfig.packageName + ".png");
			installConfig.iconfile = getIconFile(pm.getApplicationIcon(apkInfo.applicationInfo),
					cacheFile.getAbsolutePath());
			installConfig.sourcePath = pathname;
			installConfig.apkAbsolutePath = pathname;
			installConfig.metaData = apkInfo.applicationInfo.metaData;
			isGzip = false;
		} else {
			// readZipText throws when the file is not a zip or has no cfg.json, and the
			// constructor then marks the parse as failed.
			installConfig = InstallConfigParser.parseConfig(context, InstallZipUtils.readZipText(pathname, "cfg.json"));
			installConfig.sourcePath = pathname;
			// Each extraction returns null if it fails or if the name from cfg.json resolves
			// outside the cache.
			installConfig.apkAbsolutePath = InstallZipUtils.extractFileToCache(context, pathname,
					installConfig.pkgfile);
			installConfig.iconfile = InstallZipUtils.extractFileToCache(context, pathname, installConfig.iconfile);
			isGzip = true;
			// Overwrites the earlier true, so a bundle succeeds only when its extracted APK can be
			// read.
			parseSuccess = (context.getPackageManager().getPackageArchiveInfo(installConfig.apkAbsolutePath, 0) != null);
		}
	}

}
