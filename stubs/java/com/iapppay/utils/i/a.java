// Stand-in for the iapppay SDK's global state (shrunk name, not served). The SDK is never
// initialised against a server here and no account is ever logged in.
package com.iapppay.utils.i;

import com.iapppay.utils.s;

public class a {

    public static class a_2 {
        /** The client IP the SDK's server reported; there is none. */
        public static String b() {
            return "";
        }
    }

    /** Library version. */
    public static String d() {
        return "stand-in";
    }

    /** Whether the SDK has been initialised. */
    public static boolean a() {
        return false;
    }

    /** Whether the server reported the client IP. */
    public static boolean e() {
        return false;
    }

    /** The logged-in account: never one. */
    public static s g() {
        return null;
    }
}
