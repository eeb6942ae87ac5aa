/*
 * Wraps ContentResolver access to content providers: it acquires a client by Uri or by authority
 * name with short retries, and invokes a provider's call method. From Jelly Bean on it requests
 * unstable clients. callProvider releases the client it acquired.
 */
package com.ixtatec.assistant;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

public class ProviderHelper {
    /**
     * Tries once, then up to five more times 100 ms apart, stopping at the first non-null client.
     * It can still return null after about 500 ms of sleeping. The caller owns a returned client
     * and must release it.
     */
    public static ContentProviderClient acquireClient(final Context context, final Uri uri) {
        ContentProviderClient client = acquireUnstableClient(context, uri);
        for (int i = 0; i < 5 && client == null; ++i) {
            SystemClock.sleep(100L);
            client = acquireUnstableClient(context, uri);
        }
        return client;
    }

    /**
     * Same retry as the Uri form, keyed by authority name.
     */
    public static ContentProviderClient acquireClient(final Context context, final String auth) {
        ContentProviderClient client = acquireUnstableClient(context, auth);
        for (int i = 0; i < 5 && client == null; ++i) {
            SystemClock.sleep(100L);
            client = acquireUnstableClient(context, auth);
        }
        return client;
    }

    /**
     * 调用provider的call方法
     */
    public static Bundle callProvider(final Context context, final Uri authority, final String method, final String arg, final Bundle extras) {
        Bundle result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ContentProviderClient client = null;
            try {
                // A null client after the retries makes client.call throw; the catch turns that,
                // or any provider error, into a null result.
                client = acquireClient(context, authority);
                result = client.call(method, arg, extras);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (client != null) {
                    client.release();
                }
            }
        } else {
            // Before API 17 the resolver's call is used directly, with no retry, and exceptions
            // reach the caller.
            result = context.getContentResolver().call(authority, method, arg, extras);
        }
        return result;
    }

    /**
     * check android api level
     */
    private static ContentProviderClient acquireUnstableClient(Context context, Uri authority) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // With an unstable client, the death of the provider's process does not take the
            // calling process down with it.
            return context.getContentResolver().acquireUnstableContentProviderClient(authority);
        } else {
            return context.getContentResolver().acquireContentProviderClient(authority);
        }
    }

    /**
     * check android api level
     */
    private static ContentProviderClient acquireUnstableClient(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return context.getContentResolver().acquireUnstableContentProviderClient(name);
        } else {
            return context.getContentResolver().acquireContentProviderClient(name);
        }
    }
}
