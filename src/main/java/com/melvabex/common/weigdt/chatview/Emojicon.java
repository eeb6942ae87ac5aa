package com.melvabex.common.weigdt.chatview;

/**
 * One emoji of the input menu: its picture (0 for a text-only expression) and the text it puts
 * into the input.
 */
public class Emojicon {
    public enum Type {
        NORMAL,
        BIG_EXPRESSION
    }

    private final int icon;
    private final String emojiText;
    private final Type type;

    public Emojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public Type getType() {
        return type;
    }
}
