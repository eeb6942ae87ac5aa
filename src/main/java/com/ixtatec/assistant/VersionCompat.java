package com.ixtatec.assistant;

/**
 * Release checks of the guest runtime (preview builds of O and P included, as AbiUtils counts them).
 */
public class VersionCompat {

    public static boolean isOreo() {
        return AbiUtils.isOreoOrLater();
    }

    public static boolean isPie() {
        return AbiUtils.isPieOrLater();
    }
}
