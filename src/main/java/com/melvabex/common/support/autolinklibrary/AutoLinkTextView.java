package com.melvabex.common.support.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that marks URLs, @-mentions, hashtags, phone numbers, e-mail addresses and a custom
 * pattern as tappable links (after com.luseen.autolinklibrary). Links are applied to any text set.
 */
public class AutoLinkTextView extends TextView {

    private static final String HASHTAG_PATTERN = "(?:^|\\s|$)#[\\p{L}0-9_]*";
    private static final String MENTION_PATTERN = "(?:^|\\s|$|[.])@[\\p{L}0-9_]*";

    private final List<AutoLinkMode> modes = new ArrayList<>();
    private AutoLinkOnClickListener listener;
    private String customRegex;
    private int urlModeColor = Color.BLUE;
    private int mentionModeColor = Color.RED;
    private int hashtagModeColor = Color.RED;
    private int phoneModeColor = Color.BLUE;
    private int emailModeColor = Color.BLUE;
    private int customModeColor = Color.RED;
    private int selectedStateColor = Color.LTGRAY;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        if (!(getMovementMethod() instanceof LinkTouchMovementMethod)) {
            setMovementMethod(new LinkTouchMovementMethod());
        }
        for (AutoLinkMode mode : autoLinkModes) {
            if (!modes.contains(mode)) {
                modes.add(mode);
            }
        }
    }

    public void setCustomRegex(String regex) {
        this.customRegex = regex;
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.listener = listener;
    }

    public void setUrlModeColor(int color) {
        urlModeColor = color;
    }

    public void setMentionModeColor(int color) {
        mentionModeColor = color;
    }

    public void setHashtagModeColor(int color) {
        hashtagModeColor = color;
    }

    public void setPhoneModeColor(int color) {
        phoneModeColor = color;
    }

    public void setEmailModeColor(int color) {
        emailModeColor = color;
    }

    public void setCustomModeColor(int color) {
        customModeColor = color;
    }

    public void setSelectedStateColor(int color) {
        selectedStateColor = color;
    }

    public void setAutoLinkText(String text) {
        setText(text);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || modes == null || modes.isEmpty()) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (AutoLinkMode mode : modes) {
            Pattern pattern = patternOf(mode);
            if (pattern == null) {
                continue;
            }
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                while (start < end && Character.isWhitespace(text.charAt(start))) {
                    start++;
                }
                if (start >= end) {
                    continue;
                }
                final AutoLinkMode linkMode = mode;
                final String matched = text.subSequence(start, end).toString();
                int color = colorOf(mode);
                builder.setSpan(new PressableLinkSpan(color, color, selectedStateColor, false) {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onAutoLinkTextClick(linkMode, matched);
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(builder, BufferType.SPANNABLE);
    }

    private Pattern patternOf(AutoLinkMode mode) {
        switch (mode) {
            case MODE_URL:
                return Patterns.WEB_URL;
            case MODE_MENTION:
                return Pattern.compile(MENTION_PATTERN);
            case MODE_HASHTAG:
                return Pattern.compile(HASHTAG_PATTERN);
            case MODE_PHONE:
                return Patterns.PHONE;
            case MODE_EMAIL:
                return Patterns.EMAIL_ADDRESS;
            case MODE_CUSTOM:
                return customRegex == null ? null : Pattern.compile(customRegex);
            default:
                return null;
        }
    }

    private int colorOf(AutoLinkMode mode) {
        switch (mode) {
            case MODE_URL:
                return urlModeColor;
            case MODE_MENTION:
                return mentionModeColor;
            case MODE_HASHTAG:
                return hashtagModeColor;
            case MODE_PHONE:
                return phoneModeColor;
            case MODE_EMAIL:
                return emailModeColor;
            default:
                return customModeColor;
        }
    }
}
