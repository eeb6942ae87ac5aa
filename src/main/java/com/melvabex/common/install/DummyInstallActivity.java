/*
 * Hands an APK file to the system installer and cleans up afterwards. onCreate reads filePath,
 * sourcePath and pkgName from the launching intent, logs an install-start event and starts an
 * ACTION_VIEW intent with the APK MIME type for a result. Any failure during that setup finishes
 * the activity at once. When the matching result arrives, onActivityResult may log completion,
 * then deletes a mirror APK from external storage and, if the preference allows, the source file,
 * and finishes.
 */
package com.melvabex.common.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.melvabex.common.track.LauncherEvents;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.service.thirdshare.ShareModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DummyInstallActivity extends Activity {

	private String filePath;
	private String pkgName;
	private String sourcePath;

	/**
	 * 删除源apk的逻辑
	 */
	private void deleteSourceFile() {
		// The source file is removed only when the preference enables it and a sourcePath extra
		// was supplied.
		boolean isDel = AppPreferences.isDeleteApkEnabled(this);
		if (isDel && sourcePath != null) {
			File file = new File(sourcePath);
			file.delete();
		}
	}

	private void trackEvent(String event) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put(LauncherEvents.keyPkgName, pkgName);
		// This path always tags the event with install type "System".
		data.put(LauncherEvents.keyInstallType, "System");
		ShareModule.getInstance().logEvent(event, data);
	}

	private void deleteMirrorApk() {
		File apk = new File(Environment.getExternalStorageDirectory(), "cache/mirror.apk");
		apk.delete();
	}

	private boolean isPackageInstalled() {
		try {
			// getPackageInfo throws when the package is absent, and any exception is treated as
			// not installed.
			getPackageManager().getPackageInfo(pkgName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for the request code used in onCreate are handled; other codes return
		// before any cleanup.
		if (requestCode != 0x999) {
			return;
		}
		switch (resultCode) {
			case Activity.RESULT_OK:
				break;
			case Activity.RESULT_CANCELED:
				// Completion is logged only on RESULT_CANCELED, and only after the package is
				// confirmed present; RESULT_OK logs nothing here.
				if (isPackageInstalled()) {
					trackEvent(LauncherEvents.actionInstallComplete);
				}
				break;
			default:
				break;
		}

		// Cleanup runs for every result code of this request and must come before finish.
		deleteMirrorApk();
		// 删除源apk文件
		deleteSourceFile();

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			filePath = getIntent().getStringExtra("filePath");
			sourcePath = getIntent().getStringExtra("sourcePath");
			pkgName = getIntent().getStringExtra("pkgName");
			trackEvent(LauncherEvents.actionInstallStart);
			// A missing filePath extra makes the File constructor throw, which the catch turns
			// into an immediate finish.
			File file = new File(filePath);
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// Uri.fromFile yields a file scheme URI pointing straight at the APK on disk.
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivityForResult(intent, 0x999);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
}
