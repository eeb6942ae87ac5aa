/*
 * Common plugin fields: file path, a transient icon, and source flag from, SERVER unless set.
 */
package com.melvabex.game.bean;

import android.graphics.drawable.Drawable;

public class PluginBase {

    public static final int LOCAL = 1;
    public static final int SERVER = 0;
    public String filePath;
    public transient Drawable icon;
    public int from = SERVER;
}
