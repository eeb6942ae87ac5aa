/*
 * Serves as a call channel into SandboxEngine rather than a data provider. call() dispatches on
 * fixed method strings: process initialisation, starting activities and services, relaunching from
 * history, and reporting the host uid. onCreate starts a thread to obtain the engine and reads the
 * host signing signature; call() obtains the engine itself if that thread has not yet set it.
 * Initialisation requests are throttled per process name by allowCall. The data methods return
 * nothing.
 */
package com.melvabex.sandbox.s.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.ixtatec.assistant.AbiUtils;
import com.melvabex.sandbox.client.AltClientInfo;
import com.melvabex.sandbox.p.PackageManagerCompat;
import com.melvabex.sandbox.service.AltClientConfig;
import com.melvabex.sandbox.service.SandboxEngine;

import java.util.HashMap;

public class InitializeProvider extends ContentProvider {

	private SandboxEngine serviceManager;

	/**
	 * Per-process call history used only by allowCall, whose synchronized modifier guards it.
	 */
	private HashMap<String, CallRecord> callRecords = new HashMap<String, CallRecord>();

	class CallRecord {
		public long lastCallTime;
		public int callCount;
	}

	/**
	 * Zero means the uid has not been looked up yet; the first call fills it.
	 */
	int hostUid = 0;

	/**
	 * First signing signature of the host package, set in onCreate. It stays null if that lookup
	 * fails.
	 */
	private Signature hostSignature;

	public InitializeProvider() {
	}

	// Throttles a process that keeps re-initialising in quick succession.
	private synchronized boolean allowCall(String processName, AltClientInfo info) {
		boolean allow = true;

		// An empty or null process name is never throttled.
		if (!TextUtils.isEmpty(processName)) {
			CallRecord record = callRecords.get(processName);
			if (record == null) {
				record = new CallRecord();
				record.callCount = 1;
				record.lastCallTime = System.currentTimeMillis();
				callRecords.put(processName, record);
			} else {
				long timeSpan = System.currentTimeMillis() - record.lastCallTime;
				// Example: calls less than 1000 ms apart raise the count 1, 2, 3, 4, 5, and the
				// sixth is refused and its record removed. The next call then starts a fresh
				// record at 1. Any gap of 1000 ms or more also removes the record but allows the
				// call.
				if (timeSpan < 1000) {
					if (record.callCount >= 5) {
						callRecords.remove(processName);
						allow = false;
					} else {
						record.callCount++;
						record.lastCallTime = System.currentTimeMillis();
					}
				} else {
					callRecords.remove(processName);
				}
			}
		}

		return allow;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// The background thread from onCreate may not have set the engine yet, so it is fetched
		// here as well.
		if (serviceManager == null) {
			Context ctx = getContext().getApplicationContext();
			serviceManager = SandboxEngine.get(ctx);
		}
		if (hostUid == 0) {
			hostUid = PackageManagerCompat.getPackageUid(getContext(), getContext().getPackageName());
		}

		// With null extras, every method name falls through to the base ContentProvider.call.
		if (extras != null) {
			if ("_sandbox_|_initprocess_".equals(method)) {
				// The class loader must be set before reading parcelables such as AltClientInfo,
				// which the Bundle otherwise cannot unmarshal.
				extras.setClassLoader(getClass().getClassLoader());
				int vpid = extras.getInt("vpid");
				AltClientInfo info = extras.getParcelable("info");
				int vuid = extras.getInt("vuid");
				String processName = extras.getString("process_name");
				String packageName = extras.getString("package_name");
				Bundle ret = new Bundle();
				// A refused call returns err_code -1. A null config from the engine returns an
				// empty bundle with no "config" key.
				if (allowCall(processName, info)) {
					AltClientConfig config = serviceManager.initProcess(vpid, info, vuid, packageName, processName);
					if (config != null) {
						config.altUser = serviceManager.getPackageManager().getUser(config.vuid);
					}
					if (config != null) {
						// The config is completed with the user record, a value derived from the
						// host uid and the host signature before it is returned.
						config.siGid = AbiUtils.getSignatureFromClassloader(hostUid);
						config.hostSignature = hostSignature;
						ret.putParcelable("config", config);
					}
				} else {
					ret.putInt("err_code", -1);
				}
				return ret;
			} else if ("_sandbox_|_start_activity_".equals(method)) {
				extras.setClassLoader(getClass().getClassLoader());
				int vuid = extras.getInt("vuid");
				Intent intent = extras.getParcelable("intent");
				serviceManager.startActivity(vuid, intent);
				// Start requests return null whether or not the engine succeeded.
				return null;
			} else if ("_sandbox_|_start_service_".equals(method)) {
				extras.setClassLoader(getClass().getClassLoader());
				int vuid = extras.getInt("vuid");
				Intent intent = extras.getParcelable("intent");
				serviceManager.startService(vuid, intent);
				return null;
			} else if ("_sandbox_|_launch_activity_from_history_".equals(method)) {
				extras.setClassLoader(getClass().getClassLoader());
				int vuid = extras.getInt("vuid");
				String packageName = extras.getString("package_name");
				ResultReceiver receiver = extras.getParcelable("receiver");
				boolean ret = serviceManager.launchActivityFromHistory(vuid, packageName, receiver);
				// A result bundle is returned only on success; false reaches the caller as null.
				if (ret) {
					Bundle r = new Bundle();
					r.putBoolean("result", ret);
					return r;
				}
				return null;
			} else if ("_sandbox_|_start_provider_".equals(method)) {
				// The uid is looked up again here rather than taken from hostUid. Extras must
				// still be non-null to reach this branch.
				Bundle b = new Bundle();
				b.putInt("int", PackageManagerCompat.getPackageUid(getContext(), getContext().getPackageName()));
				return b;
			}
		}
		return super.call(method, arg, extras);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// This provider holds no data, so each data operation reports nothing done.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;

	}

	@Override
	public boolean onCreate() {
		// The engine is obtained off the main thread so onCreate returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Context ctx = getContext();
				serviceManager = SandboxEngine.get(ctx);
			}
		}).start();
		try {
			// Any failure, including a missing signature array, is swallowed and leaves
			// hostSignature null.
			hostSignature = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Queries are not served; call() is the only entry point in use.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates are ignored and always report zero rows.
		return 0;
	}
}
