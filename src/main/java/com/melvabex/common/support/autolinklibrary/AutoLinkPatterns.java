/*
 * Holds the regex source text of Android's built-in phone-number and email-address patterns as
 * package-level string constants.
 */
package com.melvabex.common.support.autolinklibrary;

import android.util.Patterns;

class AutoLinkPatterns {
    /**
     * 匹配电话 正则
     */
    final static String phonePattern = Patterns.PHONE.pattern();

    /**
     * 匹配邮箱 正则
     */
    final static String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

}
