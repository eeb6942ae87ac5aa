/*
 * Turns a JSON install config into an InstallConfig and prepares game data files. parseConfig
 * copies each optional key that is present. For "datas" it picks a storage root and maps each
 * entry's archive path to a resolved target path in datapathMaps. resolvePath rewrites a leading
 * /sdcard, /data or /system to the device's real directories. clearObbFiles deletes the package's
 * existing .obb files and then has InstallZipUtils extract the mapped entries from the config's
 * source archive.
 */
package com.melvabex.common.install;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixtatec.assistant.common.utils.DeviceUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstallConfigParser {
	/**
	 * 统一解析配置文件
	 * 
	 * @param cfg
	 *            配置文件内容
	 * @return 安装配置对象
	 */
	public static InstallConfig parseConfig(Context context, String cfg) {
		InstallConfig installConfig = new InstallConfig();
		// Any parse error is printed and the partly filled config is still returned, so fields
		// read before the failure keep their values.
		try {
			JSONObject configObj = new JSONObject(cfg);
			if (configObj.has("label")) {
				installConfig.label = configObj.getString("label");
			}
			if (configObj.has("icon")) {
				installConfig.iconfile = configObj.getString("icon");
			}
			if (configObj.has("versionName")) {
				installConfig.versionName = configObj.getString("versionName");
			}
			if (configObj.has("versionCode")) {
				installConfig.versionCode = configObj.getInt("versionCode");
			}
			if (configObj.has("packageName")) {
				installConfig.packageName = configObj.getString("packageName");
			}
			if (configObj.has("pkgfile")) {
				installConfig.pkgfile = configObj.getString("pkgfile");
				// Backslashes become the platform separator, so a value such as data\game.apk
				// becomes data/game.apk on Android.
				installConfig.pkgfile = installConfig.pkgfile.replace("\\", File.separator);
			}

			if (configObj.has("datas")) {
				// 要取到多个外部存储地址
				List<String> extSdRoots = DeviceUtils.getStoragePaths(context);
				// The preference value "1" asks for a removable card and "0", the default, for a
				// path containing "0". The primary external storage directory is kept when no root
				// matches.
				String extPath = PreferenceManager.getDefaultSharedPreferences(context).getString("toExtSd", "0");
				String extSdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

				// The first matching root wins. Example: with toExtSd "0" and roots
				// /storage/emulated/0 and /storage/sdcard1, the first is chosen because it
				// contains "0".
				for (String extRoot : extSdRoots) {
					if (extPath.equals("1")
							&& (extRoot.toLowerCase().contains("sdcard1") || extRoot.toLowerCase().contains("extsdcard"))) {
						extSdRoot = extRoot;
						break;
					} else if (extPath.equals("0") && extRoot.toLowerCase().contains("0")) {
						extSdRoot = extRoot;
						break;
					}
				}
				JSONArray obbArray = configObj.getJSONArray("datas");
				for (int i = 0; i < obbArray.length(); i++) {
					// Each entry is "source" or "source,target". With one part, the source path
					// itself is resolved as the target.
					String[] pair = obbArray.getString(i).split(",");
					if (pair == null || pair.length <= 0)
						continue;
					// assets下的文件路径
					String filename = pair[0];
					// 目标路径
					String targetfile = (pair.length == 1 ? resolvePath(pair[0], extSdRoot) : resolvePath(pair[1],
							extSdRoot));
					// Example: "Android/obb/x,/sdcard/Android/obb/x" with root /storage/emulated/0
					// maps key Android/obb/x to /storage/emulated/0/Android/obb/x. A repeated
					// source key overwrites the earlier mapping.
					installConfig.datapathMaps.put(filename, targetfile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return installConfig;
	}

	/**
	 * Returns null for a null or empty path and returns the path unchanged when it starts with
	 * none of the three prefixes. For example, /sdcard/games becomes extSdRoot followed by /games.
	 */
	private static String resolvePath(String constPath, String extSdRoot) {
		String path = constPath;
		if (TextUtils.isEmpty(constPath)) {
			path = null;
		} else if (constPath.startsWith("/sdcard/") || constPath.equals("/sdcard")) {
			path = constPath.replaceFirst("/sdcard", extSdRoot);
		} else if (constPath.startsWith("/data/") || constPath.equals("/data")) {
			path = constPath.replaceFirst("/data", Environment.getDataDirectory().getAbsolutePath());
		} else if (constPath.startsWith("/system/") || constPath.equals("/system")) {
			path = constPath.replaceFirst("/system", Environment.getRootDirectory().getAbsolutePath());
		}
		return path;
	}

	/**
	 * 清除游戏的OBB文件,再按映射解出数据文件
	 */
	public static void clearObbFiles(Context context, InstallConfig installConfig) {
		// Only regular files ending in .obb directly inside this folder are deleted; subfolders
		// and other files stay.
		File obbDir = new File(Environment.getExternalStorageDirectory(), "android/obb/" + installConfig.packageName);
		if (obbDir.exists() && obbDir.isDirectory()) {
			File obbFiles[] = obbDir.listFiles();
			if (obbFiles != null) {
				for (File obbFile : obbFiles) {
					if (obbFile.isFile() && obbFile.getName().endsWith(".obb")) {
						obbFile.delete();
					}
				}
			}
		}
		// Extraction runs whether or not an obb folder existed.
		InstallZipUtils.extractMappedFiles(installConfig.sourcePath, installConfig.datapathMaps);
	}

}
