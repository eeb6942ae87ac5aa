/*
 * Resolves the channel string: the stored value first, then the value read from the installed
 * package, with "999" as the fallback when neither yields one. Without a Context from DeviceInfo
 * it returns "999" at once, and each source it uses is logged under this class's simple name.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.text.TextUtils;

import com.iapppay.utils.c_2;

public class ChannelUtils {

    private static final String tag = ChannelUtils.class.getSimpleName();

    public static String getChannel() {
        String channel;
        Context context = DeviceInfo.getInstance().getContext();
        if (context == null) {
            channel = "999";
        } else {
            channel = readSpChannel(context);
            // An empty stored value and a stored "999" both count as unset, so in either case the
            // package is read instead.
            if (TextUtils.isEmpty(channel) || "999".equals(channel)) {
                channel = readApkChannel(context);
            } else {
                AppLogger.logTagged(tag, "from SharedPreferences read channel value = " + channel);
            }
        }
        return channel;
    }

    private static String readSpChannel(Context context) {
        return c_2.d(context);
    }

    private static String readApkChannel(Context context) {
        String channel = ChannelUtil.getChannel(context);
        // Empty or null from ChannelUtil becomes "999", so callers never get an empty channel.
        if (TextUtils.isEmpty(channel)) {
            channel = "999";
        }
        AppLogger.logTagged(tag, "from apk file read channel value = " + channel);
        return channel;
    }
}
