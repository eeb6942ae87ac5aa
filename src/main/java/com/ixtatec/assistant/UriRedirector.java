/*
 * Rewrites URIs for the sandbox: file paths are mapped to other locations, and content URIs of
 * selected providers are wrapped by ContentProviderProxy. toSandboxIntent applies the same
 * conversion to an intent's data, clip items, and EXTRA_STREAM and EXTRA_OUTPUT extras. The sign
 * of AltClient.getVpid() picks the conversion, and callers detect a change by comparing the
 * returned Uri by reference.
 */
package com.ixtatec.assistant;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.hook.SandboxPaths;
import com.melvabex.sandbox.client.AltClient;
import com.melvabex.sandbox.s.proxy.ContentProviderProxy;
import com.melvabex.sandbox.service.AltPackageManager;
import com.melvabex.sandbox.service.SandboxEngine;

import java.io.File;
import java.util.ArrayList;

public class UriRedirector {

	public static Uri toSandboxUri(int userId, Context context, Uri uri) {
		// A negative getVpid() takes resolveUriForSandbox, which returns the same object when
		// nothing is rewritten; any other value takes resolveUriFromHost.
		return AltClient.getVpid()<0?resolveUriForSandbox(userId,context,uri):resolveUriFromHost(userId,context,uri);
	}

	public static void toSandboxIntent(int userId, Context context, Intent intent) {
		if (intent == null) return;
		Uri data = intent.getData();
		if (data != null) {
			Uri newData = toSandboxUri(userId, context, data);
			// setDataAndType keeps the existing MIME type, which setData alone would clear.
			intent.setDataAndType(newData, intent.getType());
		}
		ClipData clipData;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && intent.getClipData() != null) {
			clipData = intent.getClipData();
			if (clipData.getItemCount() > 0) {
				ClipData.Item firstItem = clipData.getItemAt(0);
				data = firstItem.getUri();
				if (data != null) {
					Uri newData = toSandboxUri(userId, context, data);
					// The clip is rebuilt only when the first item's URI changes; then each later
					// item is copied with its URI converted. If the first URI is unchanged, the
					// later items are left as they are.
					if (newData != data) {
						ClipData.Item newItem = new ClipData.Item(
								firstItem.getText(),
								firstItem.getHtmlText(),
								firstItem.getIntent(),
								newData
						);
						ClipData newClip = new ClipData(clipData.getDescription(), newItem);
						for (int i = 1; i < clipData.getItemCount(); ++i) {
							ClipData.Item item = clipData.getItemAt(i);
							data = item.getUri();
							if (data != null) {
								data = toSandboxUri(userId, context, data);
							}
							newClip.addItem(new ClipData.Item(
									item.getText(),
									item.getHtmlText(),
									item.getIntent(),
									data));
						}
						intent.setClipData(newClip);
					}
				}
			}
		}
		if (intent.hasExtra(Intent.EXTRA_STREAM)) {
			Object val = intent.getExtras().get(Intent.EXTRA_STREAM);
			if (val instanceof Uri) {
				Uri uri = (Uri) val;
				Uri newData = toSandboxUri(userId, context, uri);
				if (newData != uri) {
					intent.putExtra(Intent.EXTRA_STREAM, newData);
				}
			} else if (val instanceof ArrayList) {
				ArrayList array = (ArrayList) val;
				boolean uriArray = false;
				ArrayList<Uri> newArray = new ArrayList<>();
				for (Object item : array) {
					// One non-Uri element stops the loop with uriArray false, so the extra is kept
					// as is, and an empty list also leaves it unchanged. For example, a list
					// holding a Uri and then a String is not replaced, even though the Uri was
					// converted.
					if (!(item instanceof Uri)) {
						uriArray = false;
						break;
					}
					newArray.add(toSandboxUri(userId, context, (Uri) item));
					uriArray = true;
				}
				if (uriArray) {
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, newArray);
				}
			}
		}
		if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
			Object val = intent.getExtras().get(MediaStore.EXTRA_OUTPUT);
			if (val instanceof Uri) {
				Uri uri = (Uri) val;
				Uri newData = toSandboxUri(userId, context, uri);
				if (newData != uri) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, newData);
				}
			} else if (val instanceof ArrayList) {
				ArrayList array = (ArrayList) val;
				boolean uriArray = false;
				ArrayList<Uri> newArray = new ArrayList<>();
				for (Object item : array) {
					// Same all-Uri rule as for EXTRA_STREAM.
					if (!(item instanceof Uri)) {
						uriArray = false;
						break;
					}
					newArray.add(toSandboxUri(userId, context, (Uri) item));
					uriArray = true;
				}
				if (uriArray) {
					intent.putParcelableArrayListExtra(MediaStore.EXTRA_OUTPUT, newArray);
				}
			}
		}
	}

	/**
	 * For one package and action, copies the path of a file data URI into key_reader_sdk_path.
	 * This happens only when that key is already present and the path is non-empty.
	 */
	public static void fixQqBrowserDocumentIntent(String packageName, Intent intent) {
		if (packageName != null && intent != null
				&& TextUtils.equals(packageName, "com.tencent.mtt")
				&& TextUtils.equals(intent.getAction(), "com.tencent.QQBrowser.action.sdk.document")) {
			Uri data = intent.getData();
			if (data != null && TextUtils.equals("file", data.getScheme()) && intent.getExtras() != null
					&& intent.getExtras().containsKey("key_reader_sdk_path")) {

				String path = data.getPath();
				if (!TextUtils.isEmpty(path)) {
					Bundle extras = intent.getExtras();
					extras.putString("key_reader_sdk_path", path);
					// getExtras returns a copy, so the changed bundle must be put back.
					intent.putExtras(extras);
				}
			}
		}
	}

	private static Uri resolveUriForSandbox(int userId, Context context, Uri uri) {
		if (TextUtils.equals(uri.getScheme(), "file")) {
			// A leading "/jailbreak" is dropped before the existence check, but when the file
			// exists the URI is returned unchanged, prefix included.
			File file = uri.getPath().startsWith("/jailbreak") ? new File(uri.getPath().substring("/jailbreak".length())) : new File(uri.getPath());
			if (!file.exists()) {
				String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
				if (file.getAbsolutePath().startsWith(root)) {
					// Example: with root "/storage/emulated/0/" and path
					// "/storage/emulated/0/DCIM/a.jpg", the candidate is the user's sdcard root
					// path followed by "DCIM/a.jpg".
					File converted = new File(
							SandboxPaths.getSdcardRootPath(userId) + file.getAbsolutePath().substring(root.length()));
					if (converted.exists()) {// 判断虚拟空间的文件存在
						uri = Uri.fromFile(converted);// 修改uri
					}
				}
			}
		}
		if (TextUtils.equals(uri.getScheme(), "content")) {
			String authority = uri.getAuthority();
			if (authority != null) {
				ProviderInfo targetAppProviderInfo = context.getPackageManager().resolveContentProvider(authority,
						0);

				AltPackageManager altPackageManager = SandboxEngine.get(context).getPackageManager();
				// Only providers that resolve on the device and whose package is installed for
				// this user in the sandbox are proxied; other content URIs pass through.
				if (targetAppProviderInfo != null && altPackageManager.isInstalled(userId,targetAppProviderInfo.packageName)) {
					uri = ContentProviderProxy.buildProxyUri(userId, authority, uri);
				}
			}
		}
		return uri;
	}

	private static Uri resolveUriFromHost(int userId, Context context, Uri uri) {
		if (TextUtils.equals(uri.getScheme(), "file")) {
			// Every file URI is rebuilt here, so callers comparing references always see it as
			// changed.
			uri = Uri.fromFile(new File(NativeUtils.redirectPath(uri.getPath())));
		}
		if (TextUtils.equals(uri.getScheme(), "content")) {
			String authority = uri.getAuthority();
			if (authority != null) {
				final ProviderInfo targetAppProviderInfo = context.getPackageManager().resolveContentProvider(authority,
						0);
				// A null host counts as a match, so in that case every resolvable provider is
				// proxied.
				if (targetAppProviderInfo != null && (SandboxPaths.getHost() == null || SandboxPaths.getHost().isSandboxPackage(targetAppProviderInfo.packageName))) {
					uri = ContentProviderProxy.buildProxyUri(userId, authority, uri);
				}
			}
		}
		return uri;
	}

}
