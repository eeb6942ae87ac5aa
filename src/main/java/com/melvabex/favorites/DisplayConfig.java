/*
 * Chooses a display style from the integer preference displayConfig. Each subclass carries the two
 * tier arrays from this base class and nothing of its own. Callers such as CustomGameManager tell
 * the styles apart with instanceof.
 */
package com.melvabex.favorites;

import com.ixtatec.assistant.ConfigPrefs;

public abstract class DisplayConfig {
    public int[] primaryTiers = new int[]{2, 7, 7, 10, 10};

    public int[] secondaryTiers = new int[]{1, 7, 7, 10, 10};

    /**
     * A value of 1, or any value not listed (including the preference default 0), falls through to
     * StyleOne. A value of 2 gives StyleTwo and 3 gives StyleThree. create() never returns
     * StyleNone.
     */
    public static DisplayConfig create() {
        DisplayConfig config = null;
        switch (ConfigPrefs.getInt("displayConfig", 0)) {
            case 1:
            default:
                config = new DisplayConfig.StyleOne();
                break;
            case 2:
                config = new DisplayConfig.StyleTwo();
                break;
            case 3:
                config = new DisplayConfig.StyleThree();
                break;
        }
        return config;
    }

    public static class StyleOne extends DisplayConfig {
    }

    public static class StyleTwo extends DisplayConfig {
    }

    public static class StyleThree extends DisplayConfig {
    }

    public static class StyleNone extends DisplayConfig {
    }
}
