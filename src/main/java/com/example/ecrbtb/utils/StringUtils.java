package com.example.ecrbtb.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty.
        return str == null || str.trim().length() == 0;
    }

    /** Decodes the Base64 text that order links carry, or answers "" when it is not Base64. */
    public static String getBase64DecodeString(String str) {
        if (isEmpty(str)) return "";
        try {
            // Text that is not Base64 throws IllegalArgumentException and gives "".
            return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return "";
        }
    }
}
