package com.melvabex.common.utils;

import com.melvabex.common.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emotion set: each [name] tag maps to its image, in keyboard order. colorExpression holds the
 * text emoticons offered on the second keyboard tab.
 */
public class EmotionUtils {

    public static final Map<String, Integer> emojiMap = new LinkedHashMap<>();

    public static final String[] colorExpression = {
            "(＾▽＾)",
            "(｡･ω･｡)",
            "(๑•̀ㅂ•́)و✧",
            "(≧▽≦)",
            "(╯°□°）╯︵ ┻━┻",
            "(；´д｀)ゞ",
            "ヽ(✿ﾟ▽ﾟ)ノ",
            "(´・ω・`)",
            "(T_T)",
            "(°ー°〃)",
            "_(:з」∠)_",
            "(⊙ˍ⊙)",
            "(ง •_•)ง",
            "(*/ω＼*)",
            "(＃°Д°)",
            "╮(╯▽╰)╭"
    };

    static {
        emojiMap.put("[微笑]", R.drawable.common_emotion_01);
        emojiMap.put("[撇嘴]", R.drawable.common_emotion_02);
        emojiMap.put("[色]", R.drawable.common_emotion_03);
        emojiMap.put("[发呆]", R.drawable.common_emotion_04);
        emojiMap.put("[得意]", R.drawable.common_emotion_05);
        emojiMap.put("[流泪]", R.drawable.common_emotion_06);
        emojiMap.put("[害羞]", R.drawable.common_emotion_07);
        emojiMap.put("[闭嘴]", R.drawable.common_emotion_08);
        emojiMap.put("[睡]", R.drawable.common_emotion_09);
        emojiMap.put("[大哭]", R.drawable.common_emotion_10);
        emojiMap.put("[尴尬]", R.drawable.common_emotion_11);
        emojiMap.put("[发怒]", R.drawable.common_emotion_12);
        emojiMap.put("[调皮]", R.drawable.common_emotion_13);
        emojiMap.put("[呲牙]", R.drawable.common_emotion_14);
        emojiMap.put("[惊讶]", R.drawable.common_emotion_15);
        emojiMap.put("[难过]", R.drawable.common_emotion_16);
        emojiMap.put("[酷]", R.drawable.common_emotion_17);
        emojiMap.put("[冷汗]", R.drawable.common_emotion_18);
        emojiMap.put("[抓狂]", R.drawable.common_emotion_19);
        emojiMap.put("[吐]", R.drawable.common_emotion_20);
    }

    /** The image of a [name] tag, or 0 when the name is unknown. */
    public static int getImgByName(String name) {
        Integer resId = emojiMap.get(name);
        return resId == null ? 0 : resId;
    }
}
