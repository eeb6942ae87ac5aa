/*
 * Process-wide mutable tracking flags, held as public static fields.
 */
package com.melvabex.common.track;

public class TrackState {
    public static int state = -1;
    public static boolean isEnabled = false;
    public static boolean isDebug = false;
}
