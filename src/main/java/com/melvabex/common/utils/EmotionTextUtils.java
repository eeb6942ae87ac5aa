/*
 * Turns bracketed emotion tags in text into inline image spans. It also checks text against
 * sensitive word and name lists from the stored Config. Both span builders run the same scan: if
 * any tag exists, the TextView is switched to LinkMovementMethod; then each tag's drawable comes
 * from EmotionUtils, is scaled to the view's text size, and is attached as an EmotionImageSpan
 * over the tag's characters. The sensitive checks re-read the Config through AppPreferences on
 * each call. isHuaweiDevice feeds AppPreferences.applyServiceConfig.
 */
package com.melvabex.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.melvabex.common.base.bean.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionTextUtils {

	/**
	 * Mutates ss in place and returns the same object. The span covers the whole tag including its
	 * brackets: in "hi[smile]" the tag starts at 2 and has length 7, so the image covers
	 * characters 2 to 9.
	 */
	public static SpannableString applyEmotionSpans(Context context, TextView textView, SpannableString ss) {
		Pattern pattern = Pattern.compile(getContains());
		Matcher matcher = pattern.matcher(ss);
		if (matcher.find()) {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			// reset rewinds the matcher after the probe, so the loop below starts from the first
			// tag instead of skipping it.
			matcher.reset();
		}

		while (matcher.find()) {
			String emotion = matcher.group(1);
			if (emotion != null) {
				int start = matcher.start(1);
				int resId = EmotionUtils.getImgByName(emotion);
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), resId);
				// Tags whose resource does not decode to a bitmap stay as plain text.
				if (bitmap != null) {
					// The image is a square as tall as the text size: 42.0 px text gives a 42x42
					// bitmap.
					int size = (int) textView.getTextSize();
					bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
					EmotionImageSpan imageSpan = new EmotionImageSpan(context, bitmap);
					ss.setSpan(imageSpan, start, start + emotion.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

		}
		return ss;
	}

    public static SpannableString applyEmotionHtml(Context context, TextView textView, String content) {
        SpannableString ss;

        Pattern pattern = Pattern.compile(getContains());
        // Null or empty content returns an empty span without touching the TextView.
        if (TextUtils.isEmpty(content)) {
            return new SpannableString("");
        } else {
            // HTML is rendered first, so match offsets refer to the displayed text rather than the
            // markup.
            ss =  new SpannableString(Html.fromHtml(content));
        }

        Matcher matcher = pattern.matcher(ss);
        if (matcher.find()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            matcher.reset();
        }

        while (matcher.find()) {
            String emotion = matcher.group(1);
            if (emotion != null) {
                int start = matcher.start(1);
                int resId = EmotionUtils.getImgByName(emotion);
                Bitmap bitmap = BitmapFactory.decodeResource(
                        context.getResources(), resId);
                if (bitmap != null) {
                    int size = (int) textView.getTextSize();
                    bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    EmotionImageSpan imageSpan = new EmotionImageSpan(context, bitmap);
                    ss.setSpan(imageSpan, start, start + emotion.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
        return ss;
    }

    public static boolean isHuaweiDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Case-sensitive substring check against each configured word. Returns false for empty text
     * and when there is no Config or no word list. An empty entry matches any non-empty text,
     * because contains("") is true.
     */
    public static boolean containsSensitiveWord(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Config config = AppPreferences.getConfig();
        if (config != null && config.getSensitiveWords() != null) {
            for (String word : config.getSensitiveWords()) {
                if (text.contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as containsSensitiveWord, but checks the configured name list.
     */
    public static boolean containsSensitiveName(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Config config = AppPreferences.getConfig();
        if (config != null && config.getSensitiveNames() != null) {
            for (String name : config.getSensitiveNames()) {
                if (text.contains(name)) {
                    return true;
                }
            }
        }
        return false;
    }


    // matches emotion tags such as [name]
    private static String getContains(){
        return new StringBuilder()
                .append("(").append("\\[[\u4e00-\u9fa5\\w]+\\]").append(")")
                .toString();
    }
}
