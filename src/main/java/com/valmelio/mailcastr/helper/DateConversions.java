package com.valmelio.mailcastr.helper;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the database stores them (UTC, like SQLite's CURRENT_TIMESTAMP, so they sort and
 * compare with it), as the API takes them (ISO-8601, UTC) and as the screens show them.
 */
public class DateConversions {

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String dateToString(Date date) {
        return utc("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Null for a missing or unreadable value.
     */
    public static Date stringToDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return utc("yyyy-MM-dd HH:mm:ss").parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToStringForAPI(Date date) {
        return utc("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    public static boolean isSameYear(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    // The time of day in the device's 12 or 24 hour format.
    public static String dateToStringHHmm(Date date, Context context) {
        return DateFormat.getTimeFormat(context).format(date);
    }

    public static String dateToStringMMMdd(Date date) {
        return new SimpleDateFormat("MMM dd", Locale.getDefault()).format(date);
    }

    public static String dateToStringddMMyy(Date date) {
        return new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(date);
    }

    public static String dateToStringSeeAll(Date date, Context context) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(date) + " " + dateToStringHHmm(date, context);
    }
}
