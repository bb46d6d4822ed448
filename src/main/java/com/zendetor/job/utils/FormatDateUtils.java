package com.zendetor.job.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd HH:mm:ss") and as the screens show them.
 */
public class FormatDateUtils {
    public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(Date date, String pattern) {
        // A new format is made on each call, because SimpleDateFormat is not thread-safe;
        // Locale.CHINA keeps the output the same on any device.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm");
    }

    /** The date of text in pattern; now when text is empty or not a date. */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            // Falling back to now means text that is empty or not a date reads as "刚刚" in
            // getRelativeTime.
            return new Date();
        }
    }

    public static Date getDate(String text) {
        return parseDate(text, SERVER_PATTERN);
    }

    public static String getTime(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    public static String getYearMonthDayTime(String text) {
        return formatDate(getDate(text), "yyyy-MM-dd");
    }

    /** Whether the time text (e.g. a job's expiry) has passed; an empty one never does. */
    public static boolean isExpire(String text) {
        return text != null && !text.isEmpty() && getDate(text).before(new Date());
    }

    /** How long ago text was: 刚刚, N分钟前, N小时前, N天前, else the date. */
    public static String getRelativeTime(String text) {
        // Whole minutes, rounded down: 90 seconds ago gives 1, so "1分钟前", and 150 minutes gives
        // "2小时前". A time in the future gives a negative count, which reads as "刚刚".
        long minutes = (System.currentTimeMillis() - getDate(text).getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        // Thirty days and more show the plain date instead.
        return getYearMonthDayTime(text);
    }

    /** A distance in metres as the lists show it: 850m, 1.2km. */
    public static String formatDistance(int metres) {
        // For example, 999 gives "999m" and 1200 gives "1.2km".
        return metres < 1000 ? metres + "m" : String.format(Locale.CHINA, "%.1fkm", metres / 1000f);
    }
}
