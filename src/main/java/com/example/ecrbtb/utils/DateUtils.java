package com.example.ecrbtb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server writes times as "yyyy-MM-dd HH:mm:ss" (a "T" may stand for the space).
 */
public class DateUtils {

    /**
     * Returns null for empty or unparsable text. Times are read in the device's default time zone.
     */
    private static Date parse(String time) {
        if (StringUtils.isEmpty(time)) return null;
        try {
            // A new format is created per call because SimpleDateFormat is not thread-safe. Any
            // text after the seconds, such as fractions, is ignored.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time.replace('T', ' '));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String time, String pattern) {
        Date date = parse(time);
        // Unparsable input is shown as it was given; null becomes "".
        return date == null ? (time == null ? "" : time) : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd HH:mm", for group orders. */
    public static String dateToString7(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** "yyyy-MM-dd HH:mm:ss", for supplier orders. */
    public static String dateToString8(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }
}
