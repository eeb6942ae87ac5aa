package com.melvabex.common.install;

import android.os.Bundle;

import java.util.HashMap;

/**
 * 安装配置: gzip包从cfg.json读取, 普通安装包从apk内容解析
 */
public class InstallConfig {
	public String label;
	public String iconfile;
	public String versionName;
	public int versionCode;
	public String packageName;
	public String pkgfile;
	/**
	 * zip内路径前缀 -> 目标目录
	 */
	public HashMap<String, String> datapathMaps = new HashMap<>();
	public String sourcePath;
	public String apkAbsolutePath;
	public Bundle metaData;
}
