/*
 * Holds the mainland mobile number pattern and checks inputs against a given regex through a
 * lazily created shared instance.
 */
package com.example.ecrbtb.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtils {
    private static RegularUtils sRegular;

    /** 大陆手机号码：1 开头，第二位 3-9，共 11 位 */
    public final String MobilePhoneNum = "^1[3-9]\\d{9}$";

    public static RegularUtils getRegular() {
        if (sRegular == null) {
            sRegular = new RegularUtils();
        }
        return sRegular;
    }

    public boolean isMatches(String regex, String input) {
        // Pattern.matches succeeds only when the whole input matches, not a substring, and it
        // compiles the regex on each call.
        return Pattern.matches(regex, input);
    }
}
