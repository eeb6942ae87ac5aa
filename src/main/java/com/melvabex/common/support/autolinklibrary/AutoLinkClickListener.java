package com.melvabex.common.support.autolinklibrary;

/** AutoLinkOnClickListener under the name some callers use. */
public abstract class AutoLinkClickListener implements AutoLinkOnClickListener {

    public abstract void onAutoLinkClick(AutoLinkMode autoLinkMode, String matchedText);

    @Override
    public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
        onAutoLinkClick(autoLinkMode, matchedText);
    }
}
