package com.ixtatec.assistant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Dates of the profile screens as "yyyy-MM-dd", and the phone-number check of the phone login.
 */
public class DateUtils {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static String formatDate(long timestamp) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(timestamp));
    }

    /**
     * Returns the time of the given "yyyy-MM-dd" date, or 0 when it can't be read.
     */
    public static long parseDate(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
