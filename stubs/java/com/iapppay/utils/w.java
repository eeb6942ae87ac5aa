// Stand-in for the iapppay SDK's event recorder (shrunk name, not served): logs the event name.
package com.iapppay.utils;

import android.util.Log;

public class w {

    public static void a(String event) {
        Log.i("iapppay", "event " + event);
    }
}
