package com.zallano.clinic.android.utility;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting. Methods taking a long expect milliseconds; methods taking a String
 * expect the server's date text, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd", and
 * return "" when it cannot be read.
 */
public class DateTimeUtils {

    /**
     * Longest first; the length check in parse picks the pattern that fits the text exactly.
     */
    private static final String[] SERVER_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat each call, since one instance must not be shared across threads.
        // The default time zone is used.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Reads server date text with the first pattern that fits, or returns null.
     */
    private static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        String text = date.trim();
        for (String pattern : SERVER_PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            // Rejects out-of-range fields such as month 13 or "2016-02-30" instead of rolling them
            // over.
            sdf.setLenient(false);
            try {
                // parse accepts trailing text, so the pattern must match the whole length too.
                if (text.length() == pattern.length()) {
                    return sdf.parse(text);
                }
            } catch (ParseException e) {
            }
        }
        return null;
    }

    private static String format(String pattern, String date) {
        Date d = parse(date);
        return d == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }

    /**
     * e.g. "2016-03-01 14:05:09.123", for log lines.
     */
    public static String getFullerTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", millis);
    }

    /**
     * e.g. "2016-03-01", the form the server takes for a birthday.
     */
    public static String getStringDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * e.g. "2016-03-01 14:05".
     */
    public static String getStringDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * e.g. "2016年03月01日".
     */
    public static String getStringDateCh(long millis) {
        return format("yyyy年MM月dd日", millis);
    }

    /**
     * e.g. "3月1日".
     */
    public static String getStringDateSimpleCh(long millis) {
        return format("M月d日", millis);
    }

    /**
     * Date label of a chat row: "今天" or "昨天" for the last two days, otherwise the date as the
     * system shows it, with the year only when it is not this year.
     */
    public static String getShowDate(long millis, Context context) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        if (isSameDay(day, today)) {
            return "今天";
        }
        // today now holds yesterday.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(day, today)) {
            return "昨天";
        }
        // Numeric date in the device's locale order.
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE;
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            flags |= DateUtils.FORMAT_NO_YEAR;
        } else {
            flags |= DateUtils.FORMAT_SHOW_YEAR;
        }
        return DateUtils.formatDateTime(context, millis, flags);
    }

    /**
     * Compares calendar fields in the default time zone, not elapsed milliseconds.
     */
    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * e.g. "14:05".
     */
    public static String getShowTime(long millis) {
        return format("HH:mm", millis);
    }

    /**
     * Formats server date text with any SimpleDateFormat pattern, e.g. ("HH:mm",
     * "2016-03-01 14:05:09") gives "14:05".
     */
    public static String customFormat(String pattern, String date) {
        return format(pattern, date);
    }

    /**
     * Tab title of a bookable day, e.g. "2016-03-01" gives "03-01 周二".
     */
    public static String getStringDay(String date) {
        // With Locale.CHINA, EEE gives the short Chinese weekday, e.g. "周二".
        return format("MM-dd EEE", date);
    }

    /**
     * e.g. "2016-03-01 14:05:09" gives "2016年03月01日".
     */
    public static String getStringDay2(String date) {
        return format("yyyy年MM月dd日", date);
    }

    /**
     * e.g. "2016-03-01 14:05:09" gives "03月01日 14:05".
     */
    public static String getStringDayTime(String date) {
        return format("MM月dd日 HH:mm", date);
    }

    /**
     * Booking time of a time-slot order, e.g. "2016-03-01 14:05:09" gives "2016年03月01日 14:05".
     */
    public static String getStringDateTrans2(String date) {
        return format("yyyy年MM月dd日 HH:mm", date);
    }

    /**
     * Booking day of a private doctor order, e.g. "2016-03-01 14:05:09" gives "2016年03月01日".
     */
    public static String getStringDateTrans3(String date) {
        return format("yyyy年MM月dd日", date);
    }

    /**
     * e.g. "2016-03-01 14:05:09" gives "03月01日".
     */
    public static String strToMonthDate(String date) {
        return format("MM月dd日", date);
    }

    /**
     * e.g. "2016-03-01 14:05:09" gives "14:05".
     */
    public static String strToHourMinut(String date) {
        return format("HH:mm", date);
    }
}
