package com.melvabex.common.weigdt.chatview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.melvabex.common.utils.EmotionUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emotion names ("[微笑]") in a text into their pictures.
 */
public class EmojiconTextUtils {
    private static final Pattern NAME = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static Spannable getEmojiconText(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = NAME.matcher(text);
        while (matcher.find()) {
            Integer res = EmotionUtils.emojiMap.get(matcher.group());
            if (res != null) {
                spannable.setSpan(new ImageSpan(context, res), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
