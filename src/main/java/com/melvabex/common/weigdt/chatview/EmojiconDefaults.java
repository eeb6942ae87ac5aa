package com.melvabex.common.weigdt.chatview;

import com.melvabex.common.utils.EmotionUtils;

import java.util.Map;

/**
 * The emoji sets of the input menu: the picture emotions ("[微笑]" ...) and the text expressions.
 */
public class EmojiconDefaults {

    public static Emojicon[] getNormalEmojicons() {
        Emojicon[] emojicons = new Emojicon[EmotionUtils.emojiMap.size()];
        int i = 0;
        for (Map.Entry<String, Integer> entry : EmotionUtils.emojiMap.entrySet()) {
            emojicons[i++] = new Emojicon(entry.getValue(), entry.getKey(), Emojicon.Type.NORMAL);
        }
        return emojicons;
    }

    public static Emojicon[] getBigExpressions() {
        Emojicon[] emojicons = new Emojicon[EmotionUtils.colorExpression.length];
        for (int i = 0; i < emojicons.length; i++) {
            emojicons[i] = new Emojicon(0, EmotionUtils.colorExpression[i], Emojicon.Type.BIG_EXPRESSION);
        }
        return emojicons;
    }
}
