package com.melvabex.common.support.autolinklibrary;

/** Called with the mode and the matched text when a link of AutoLinkTextView is tapped. */
public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
