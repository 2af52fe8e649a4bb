package com.rensavex.common.util;

import java.util.regex.Pattern;

/**
 * 正则匹配工具
 */
public class RegexUtil {

    public static boolean matches(String regex, CharSequence input) {
        return input != null && Pattern.matches(regex, input);
    }

    public static boolean containsLetter(String s) {
        return s != null && Pattern.compile("[A-Za-z]").matcher(s).find();
    }
}
