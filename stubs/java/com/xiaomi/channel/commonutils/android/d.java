// Stand-in for the Xiaomi push SDK (not served): holder of the SDK's application context.
package com.xiaomi.channel.commonutils.android;

import android.content.Context;

public class d {
    private static Context context;

    public static Context a() {
        return context;
    }

    public static void a(Context ctx) {
        context = ctx;
    }
}
