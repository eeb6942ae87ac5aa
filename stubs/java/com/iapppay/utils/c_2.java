// Stand-in for the iapppay SDK's device helper (shrunk name, not served): phone number check,
// local IPv4 address and the channel the SDK stored.
package com.iapppay.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

public class c_2 {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits starting with 13..19. */
    public static boolean a(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** The first non-loopback IPv4 address, or null. */
    public static String d() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** The channel stored in the SDK's preferences, or null. */
    public static String d(Context context) {
        return context.getSharedPreferences("iapppay", Context.MODE_PRIVATE).getString("channel", null);
    }
}
