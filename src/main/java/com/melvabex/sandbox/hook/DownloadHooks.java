/*
 * Maps a content-provider authority to a DownloadHook that reshapes download-provider traffic; the
 * static block registers one hook, for the vending authority. VendingDownloadHook builds insert
 * rows through copyValue into a fresh ContentValues and removes a notification-class filter from
 * query arguments. It forwards request and removal events to LocalActivityService. When a download
 * URL names a package the host already has, it deletes the new row after a delay and reports a
 * duplicate.
 */
package com.melvabex.sandbox.hook;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.SandboxLog;
import com.melvabex.sandbox.r.android.provider.Downloads;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下载hooks 用于拦截系统的下载请求
 */
public class DownloadHooks {

    /**
     * Written only in the static block, so its contents are fixed after class load; getProvider
     * returns null for any other authority.
     */
    private static ArrayMap<String, DownloadHook> providers = new ArrayMap<>();

    public static DownloadHook getProvider(String auth) {
        return providers.get(auth);
    }

    static {
        providers.put("com.android.vending", new VendingDownloadHook());
    }

    public interface DownloadHook {
        /**
         * 获取自定义下载insert数据
         */
        ContentValues buildInsertValues(ContentValues values, String packageName);

        /**
         * 通知下载请求
         */
        void notifyDownloadRequest(ContentValues values, long id, String packageName);

        /**
         * 通知取消下载
         */
        void notifyDownloadRemoved(long... globalIds);

        /**
         * 截取下载通知类
         */
        void stripNotificationClass(Object[] args, int indexOfPlaceholder, int arrayIndex);

        /**
         * 删掉重复
         * @return true 表示重复, false 表示不重复
         */
        boolean deleteDuplicate(Context context, ContentValues values, long id);
    }

    /**
     * Copies one key, keeping its concrete type, because ContentValues has a put overload for each
     * type; values of other types are skipped. A missing key and a stored null both give o ==
     * null, so copyNull writes null only when the key exists. For example, {a: null} with copyNull
     * true gives {a: null}, while {} gives nothing.
     */
    private static void copyValue(ContentValues copy, ContentValues origin, String key,
                                  boolean copyNull) {
        Object o = origin.get(key);
        if (o != null) {
            if (o instanceof String) {
                copy.put(key, (String) o);
            } else if (o instanceof Integer) {
                copy.put(key, (Integer) o);
            } else if (o instanceof Boolean) {
                copy.put(key, (Boolean) o);
            } else if (o instanceof Long) {
                copy.put(key, (Long) o);
            } else if (o instanceof Byte) {
                copy.put(key, (Byte) o);
            } else if (o instanceof Short) {
                copy.put(key, (Short) o);
            } else if (o instanceof byte[]) {
                copy.put(key, (byte[]) o);
            } else if (o instanceof Float) {
                copy.put(key, (Float) o);
            } else if (o instanceof Double) {
                copy.put(key, (Double) o);
            }
        } else if (copyNull && origin.containsKey(key)) {
            copy.putNull(key);
        }
    }

    public static class VendingDownloadHook implements DownloadHook {

        @Override
        public boolean deleteDuplicate(final Context context, ContentValues values, final long id) {
            try {
                // A null URL makes matcher throw, which the empty catch below turns into false.
                String url = values.getAsString(Downloads.Impl.COLUMN_URI.get());
                Matcher matcher = packageNamePattern.matcher(url);
                // The lookbehind takes the text after "packageName=" up to the next "&". For
                // example, "...?packageName=com.foo&v=2" gives "com.foo".
                if (matcher.find()) {
                    final String packageName = matcher.group();
                    if (!TextUtils.isEmpty(packageName) &&
                            SandboxPaths.getHost().getPackage(packageName) != null) {
                        // Deletion is posted 200 ms later on the main looper, so true is returned
                        // before the row is gone.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Uri uri = ContentUris.withAppendedId
                                        (Downloads.Impl.CONTENT_URI.get(), id);
                                context.getContentResolver().delete(uri, null, null);
                                try {
                                    // The duplicate is reported only after the delete runs; a
                                    // RemoteException here is printed and dropped.
                                    DownloadNotifier.getInstance().getService().onDuplicateDownload(packageName);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 200);
                        return true;
                    }
                }
            } catch (Exception e) {

            }
            return false;
        }

        @Override
        public void stripNotificationClass(Object[] args, int indexOfPlaceholder, int arrayIndex) {
            // The slot must hold a String or null; anything else throws ClassCastException.
            String whereClause = (String) args[indexOfPlaceholder];
            if (whereClause != null) {
                // Spaces are removed before comparing, so "notificationclass = ?" also matches.
                // Only then are both the clause and the argument slot at arrayIndex cleared.
                if (TextUtils.equals("notificationclass=?", whereClause.replaceAll(" ", ""))) {
                    args[arrayIndex] = null;
                    args[indexOfPlaceholder] = null;
                }
            }
        }

        @Override
        public void notifyDownloadRequest(ContentValues values, long id, String packageName) {
            String uri = null;
            try {
                uri = values.getAsString(Downloads.Impl.COLUMN_URI.get());
                // The alarm is cancelled only for a non-negative id with a non-empty URI, while
                // the log line runs in every case.
                if (id >= 0 && !TextUtils.isEmpty(uri)) {
                    LocalActivityService.getInstance().cancelAlarm(id, uri, packageName);
                }
                SandboxLog.debug("notifyDownloadRequest ID =%d  url=%s", id, uri);
            } catch (Throwable t) {
                ThrowableExtension.printStackTrace(t);
            }
        }

        @Override
        public void notifyDownloadRemoved(long... globalIds) {
            // A null array is skipped entirely. An empty one still reaches vibrate but is not
            // logged.
            if (globalIds != null) {
                if (globalIds.length > 0)
                    SandboxLog.debug("notifyDownloadRemoved first ID =%s  length=%d", globalIds[0], globalIds.length);
                LocalActivityService.getInstance().vibrate(globalIds);
            }
        }

        // 从下载地址中取出 packageName 参数
        Pattern packageNamePattern = Pattern.compile("(?<=packageName\\=)[^\\&]*");

        @Override
        public ContentValues buildInsertValues(ContentValues initialValues, String packageName) {
            // Without the Downloads class, null is returned and no values are built.
            if (Downloads.Impl.Class == null) {
                return null;
            }
            ContentValues transfer = new ContentValues();
            copyValue(transfer, initialValues, Downloads.Impl.COLUMN_URI.get(), false);
            // Every row is forced onto the public API path and tied to the caller's packageName
            // for notifications.
            transfer.put(Downloads.Impl.COLUMN_IS_PUBLIC_API.get(), true);
            transfer.put(Downloads.Impl.COLUMN_NOTIFICATION_PACKAGE.get(), packageName);
            Object file = initialValues.get(Downloads.Impl.COLUMN_FILE_NAME_HINT.get());
            // A String file hint switches the destination to a file URI. Any other hint, or none,
            // uses the purgeable cache partition.
            if (file instanceof String) {
                transfer.put(Downloads.Impl.COLUMN_DESTINATION.get(), Downloads.Impl.DESTINATION_FILE_URI.get());
                transfer.put(Downloads.Impl.COLUMN_FILE_NAME_HINT.get(), (String) file);
            } else {
                transfer.put(Downloads.Impl.COLUMN_DESTINATION.get(), Downloads.Impl.DESTINATION_CACHE_PARTITION_PURGEABLE.get());
            }
            copyValue(transfer, initialValues, Downloads.Impl.COLUMN_MEDIA_SCANNED.get(), true);
            if (Downloads.Impl.RequestHeaders.INSERT_KEY_PREFIX != null) {
                String httpHeadersKey = Downloads.Impl.RequestHeaders.INSERT_KEY_PREFIX.get();
                // Each header key with the prefix is copied, nulls included.
                for (String key : initialValues.keySet()) {
                    if (key.startsWith(httpHeadersKey)) {
                        copyValue(transfer, initialValues, key, true);
                    }
                }
            }
            copyValue(transfer, initialValues, Downloads.Impl.COLUMN_TITLE.get(), false);
            copyValue(transfer, initialValues, Downloads.Impl.COLUMN_DESCRIPTION.get(), false);
            copyValue(transfer, initialValues, Downloads.Impl.COLUMN_MIME_TYPE.get(), false);
            // This 2 is replaced by the 0 put further down, since the last put for a key wins.
            transfer.put(Downloads.Impl.COLUMN_VISIBILITY.get(), 2);

            if (initialValues.containsKey(Downloads.Impl.COLUMN_ALLOWED_NETWORK_TYPES.get())) {
                copyValue(transfer, initialValues, Downloads.Impl.COLUMN_ALLOWED_NETWORK_TYPES.get(), true);
            } else {
                // -1 is used when the caller gave no allowed-network value.
                transfer.put(Downloads.Impl.COLUMN_ALLOWED_NETWORK_TYPES.get(), -1);
            }
            copyValue(transfer, initialValues, Downloads.Impl.COLUMN_ALLOW_ROAMING.get(), true);

            // allow_metered is copied only on API levels above 15.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                copyValue(transfer, initialValues, "allow_metered", true);
            }
            copyValue(transfer, initialValues, Downloads.Impl.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI.get(), true);
            if (initialValues.containsKey("cookiedata")) {
                transfer.put("http_header_Cookie", "Cookie:" + initialValues.getAsString("cookiedata"));
            }
            // Overrides whatever was copied for this key above, so rows are always visible in the
            // downloads UI.
            transfer.put(Downloads.Impl.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI.get(), true);
            transfer.put(Downloads.Impl.COLUMN_VISIBILITY.get(), 0);
            // The referer value becomes an HTTP header entry in the same way as the cookie above.
            if (initialValues.containsKey("referer")) {
                transfer.put("http_header_Referer", "Referer:" + initialValues.getAsString("referer"));
            }
            return transfer;
        }
    }
}
