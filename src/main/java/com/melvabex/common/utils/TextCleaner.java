package com.melvabex.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TextCleaner {

    /**
     * 清除空白字符和特殊字符
     * @param text 源文本
     * @return 清除后的文本
     * @throws PatternSyntaxException
     */
    public static String removeSpecialChars(String text) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        // Whitespace is removed along with everything else, not just trimmed: "a b-中!" becomes
        // "ab中".
        return m.replaceAll("").trim();
    }
}
