package com.melvabex.sandbox.c.proxy;

/**
 * Dialog-themed stub activities, one per guest process (see ActivityProxy).
 */
public class DialogProxy extends ActivityProxy {

    public static String stubName(int index) {
        return DialogProxy.class.getName() + "$P" + index;
    }

    public static class P0 extends DialogProxy {
    }

    public static class P1 extends DialogProxy {
    }

    public static class P2 extends DialogProxy {
    }

    public static class P3 extends DialogProxy {
    }

    public static class P4 extends DialogProxy {
    }
}
