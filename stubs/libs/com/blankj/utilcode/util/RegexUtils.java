package com.blankj.utilcode.util;

import java.util.regex.Pattern;

/**
 * Stand-in for utilcode's RegexUtils, which no registry here serves: the simple mainland mobile
 * number check.
 */
public final class RegexUtils {

    private static final Pattern MOBILE_SIMPLE = Pattern.compile("1\\d{10}");

    private RegexUtils() {
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && MOBILE_SIMPLE.matcher(input).matches();
    }
}
