package com.dorvevex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps for display and parses the time picker's "yyyy-M-d H:m" text.
 */
public class DateUtils {

    private static String format(String pattern, long time) {
        // A new SimpleDateFormat per call, as instances are not thread-safe. Times use the device
        // time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Message date, e.g. "2024-01-07 09:05".
     */
    public static String date5(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * The service-time query, in the format the time popup sends: "2024-01-07 09:05".
     */
    public static String date6(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * Order timeline, e.g. "01-07 09:05".
     */
    public static String date7(long time) {
        return format("MM-dd HH:mm", time);
    }

    public static String timesTurnDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String timesTurnTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * Coupon validity dates, e.g. "2024.01.07".
     */
    public static String timesTurnTime2(long time) {
        return format("yyyy.MM.dd", time);
    }

    /**
     * Parses "yyyy-M-d H:m" (padded or not) to milliseconds; 0 if the text does not parse.
     */
    public static Long timesTurnTime(String time) {
        try {
            // When parsing, "MM" and "HH" also accept single digits, so "2024-1-7 9:5" parses. A
            // null text throws instead of returning 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String secToTime(int seconds) {
        // E.g. 3725 is 1 h 2 min 5 s, giving "01:02:05"; 125 gives "02:05".
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    public static String getCurrentTime() {
        return format("HH:mm", System.currentTimeMillis());
    }

    public static String getCurrentDate() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }
}
