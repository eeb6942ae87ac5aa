package com.melvabex.common.weigdt.chatview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tab of the emoji menu: its icon and its emojis.
 */
public class EmojiconGroup {
    private final int icon;
    private final List<Emojicon> emojicons;

    public EmojiconGroup(int icon, Emojicon[] emojicons, Emojicon.Type type) {
        this.icon = icon;
        this.emojicons = new ArrayList<>(Arrays.asList(emojicons));
    }

    public int getIcon() {
        return icon;
    }

    public List<Emojicon> getEmojicons() {
        return emojicons;
    }
}
