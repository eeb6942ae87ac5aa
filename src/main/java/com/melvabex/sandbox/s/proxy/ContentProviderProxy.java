/*
 * Forwards every data call to a provider inside the sandbox. Callers address it with a URI from
 * buildProxyUri: the proxy authority, a user id segment, the inner authority, then the whole inner
 * URI. parseRequest splits that URI back into a ProviderRequest. getProviderClient then acquires a
 * binder for it from SandboxEngine and wraps it in a ContentProviderClient. Each override returns
 * null or 0 when parsing or resolution fails, when no binder is available, or when the remote call
 * throws RemoteException.
 */
package com.melvabex.sandbox.s.proxy;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixtatec.assistant.SandboxConfig;
import com.melvabex.sandbox.r.android.content.ContentProviderClientICS;
import com.melvabex.sandbox.r.android.content.ContentProviderClientJB;
import com.melvabex.sandbox.r.android.content.IContentProviderNative;
import com.melvabex.sandbox.service.AltPackageManager;
import com.melvabex.sandbox.service.SandboxEngine;

import java.io.FileNotFoundException;
import java.util.List;

public class ContentProviderProxy extends ContentProvider {

	/**
	 * Set lazily by initServices, together with serviceHelper, on the first parse or client
	 * request.
	 */
	private SandboxEngine serviceManager;

	private AltPackageManager serviceHelper;

	/**
	 * Holds what a forwarded call needs: the sandbox user, the resolved provider and the inner URI
	 * to pass to it.
	 */
	private static class ProviderRequest {
		public int userId;
		public ProviderInfo providerInfo;
		public Uri uri;

		public ProviderRequest(int userId, ProviderInfo providerInfo, Uri uri) {
			this.userId = userId;
			this.providerInfo = providerInfo;
			this.uri = uri;
		}
	}

	/**
	 * A new binder and client are acquired on every call; nothing is cached between calls. The
	 * result is null if the engine returns no binder or asInterface yields no interface.
	 */
	private ContentProviderClient getProviderClient(ProviderRequest request) {
		initServices();

		IBinder contentProviderBinder = serviceManager.acquireProvider(request.userId,
				request.providerInfo);

		if (contentProviderBinder == null) {
			return null;
		}

		IInterface clientInfterface = IContentProviderNative.asInterface
				.invoke(contentProviderBinder);

		if (clientInfterface == null) {
			return null;
		}

		// The reflected client constructor differs by API level: from 16 on it takes an extra
		// boolean argument.
		if (Build.VERSION.SDK_INT >= 16) {
			return ContentProviderClientJB.ctor.newInstance(getContext()
					.getContentResolver(), clientInfterface, true);
		} else {
			return ContentProviderClientICS.ctor.newInstance(getContext()
					.getContentResolver(), clientInfterface);
		}
	}

	public static Uri buildProxyUri(int userId, String auth, Uri uri) {
		Uri ret = Uri.withAppendedPath(
				Uri.parse(String.format("content://%1$s_proxy/%2$d/%3$s",
						SandboxConfig.processPrefix, userId, auth)),
				uri.toString());
		return ret;
	}

	/**
	 * Returns null on any failure: too few segments, a non-numeric user id, an unresolvable
	 * authority, or an error while cutting out the inner URI.
	 */
	private ProviderRequest parseRequest(Uri uri) {
		initServices();

		ProviderRequest ret = null;
		List<String> segs = uri.getPathSegments();
		// At least user id, authority and one segment of the wrapped URI are needed.
		if (segs == null || segs.size() < 3) {
			return ret;
		}

		int userId = 0;
		try {
			userId = Integer.parseInt(segs.get(0));
		} catch (Exception e) {
			return ret;
		}

		String auth = segs.get(1);

		// The sandbox's own package manager is asked first. Only if it knows no such authority is
		// the system package manager tried.
		ProviderInfo providerInfo = serviceHelper.resolveContentProvider(
				userId, null, auth, 0);
		if (providerInfo == null) {
			providerInfo = getContext().getPackageManager()
					.resolveContentProvider(auth, 0);
			if (providerInfo != null) {
				// A provider found on the system is accepted only if the sandbox reports its
				// package as installed for this user. Otherwise the request is dropped.
				if (!serviceHelper.isPackageInstalled(
						userId, providerInfo.packageName)) {
					providerInfo = null;
				}
			}
		}

		if (providerInfo == null) {
			return ret;
		}

		try {
			// the wrapped uri follows the authority segment and its trailing '/'
			String uriString = uri.toString();
			int authIndex = uri.toString().indexOf(segs.get(1), 1);
			String path = uriString.substring(segs.get(1).length() + authIndex + 1);
			Uri providerUri = Uri.parse(path);
			ret = new ProviderRequest(userId, providerInfo, providerUri);
		} catch (Exception e) {
			return null;
		}
		return ret;
	}

	private void initServices() {
		// Both references are refetched together if either is missing.
		if (serviceManager == null || serviceHelper == null) {
			serviceManager = SandboxEngine.get(getContext());
			serviceHelper = serviceManager.getPackageManager();
		}
	}

	@Override
	public int bulkInsert(Uri url, ContentValues[] values) {
		// Every override below follows this shape. It parses the proxy URI, gets a client, calls
		// the same method with the inner URI, and keeps the default result if any step yields
		// nothing.
		int ret = 0;
		ProviderRequest request = parseRequest(url);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.bulkInsert(request.uri, values);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Nullable
	public Uri canonicalize(Uri uri) {
		// Null is also what callers see when the inner provider has no canonical form, so the two
		// cases are indistinguishable here.
		Uri ret = null;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.canonicalize(request.uri);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Zero is returned both when nothing matched and when the request could not be forwarded.
		int ret = 0;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.delete(request.uri, selection, selectionArgs);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@Nullable
	public String[] getStreamTypes(Uri url, String mimeTypeFilter) {
		// The MIME filter is passed through unchanged; only the URI is rewritten.
		String[] ret = null;
		ProviderRequest request = parseRequest(url);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.getStreamTypes(request.uri, mimeTypeFilter);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@Nullable
	public String getType(Uri uri) {
		String ret = null;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.getType(request.uri);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@Nullable
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret = null;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.insert(request.uri, values);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public boolean onCreate() {
		// No setup happens here; services are obtained on the first forwarded call through
		// initServices.
		return true;
	}

	@Override
	@Nullable
	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
			throws FileNotFoundException {
		// A FileNotFoundException raised by the inner provider is not caught and reaches the
		// caller; only RemoteException yields null.
		AssetFileDescriptor ret = null;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.openAssetFile(request.uri, mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Nullable
	public AssetFileDescriptor openAssetFile(Uri uri, String mode,
			CancellationSignal signal) throws FileNotFoundException {
		// The cancellation signal is handed to the inner provider, so cancelling the outer call
		// cancels the forwarded one.
		AssetFileDescriptor ret = null;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.openAssetFile(request.uri, mode, signal);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@Nullable
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		ParcelFileDescriptor ret = null;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.openFile(request.uri, mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Nullable
	public ParcelFileDescriptor openFile(Uri uri, String mode,
			CancellationSignal signal) throws FileNotFoundException {
		// The returned descriptor belongs to the inner provider's file; the proxy adds no
		// wrapping.
		ParcelFileDescriptor ret = null;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.openFile(request.uri, mode, signal);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@NonNull
	public <T> ParcelFileDescriptor openPipeHelper(Uri uri, String mimeType,
			Bundle opts, T args,
			ContentProvider.PipeDataWriter<T> func) throws FileNotFoundException {
		// Not forwarded: the base ContentProvider implementation runs with the proxy URI
		// unchanged.
		return super.openPipeHelper(uri, mimeType, opts, args, func);
	}

	@Override
	@Nullable
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType,
			Bundle opts) throws FileNotFoundException {
		// The options bundle goes to the inner provider as given.
		AssetFileDescriptor ret = null;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.openTypedAssetFileDescriptor(request.uri, mimeType,
						opts);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Nullable
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType,
			Bundle opts, CancellationSignal signal)
			throws FileNotFoundException {
		AssetFileDescriptor ret = null;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.openTypedAssetFileDescriptor(request.uri, mimeType,
						opts, signal);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@Nullable
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The Cursor comes straight from the inner provider through the client.
		Cursor ret = null;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.query(request.uri, projection, selection, selectionArgs,
						sortOrder);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Nullable
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
		// Same forwarding as the query above, with the cancellation signal passed along.
		Cursor ret = null;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.query(request.uri, projection, selection, selectionArgs,
						sortOrder, cancellationSignal);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Nullable
	public Uri uncanonicalize(Uri uri) {
		// Reverses canonicalize on the inner provider; the result is the inner provider's URI, not
		// a proxy URI.
		Uri ret = null;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.uncanonicalize(request.uri);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// The selection and its arguments are forwarded as given; only the URI is rewritten.
		int ret = 0;
		ProviderRequest request = parseRequest(uri);
		if (request != null) {
			ContentProviderClient c = getProviderClient(request);
			if (c != null) try {
				ret = c.update(request.uri, values, selection, selectionArgs);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
