// Stand-in for the iapppay SDK's toast helper (shrunk name, not served): b short toast, c long toast.
package com.iapppay.utils;

import android.content.Context;
import android.widget.Toast;

public class ab {

    public static void b(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void c(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
