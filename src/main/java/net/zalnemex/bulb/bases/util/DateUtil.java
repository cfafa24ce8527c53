package net.zalnemex.bulb.bases.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Today's and past dates as text.
 */
public class DateUtil {

    /** Today as yyyy-MM-dd, the sortable form the report cache stores. */
    public static String getCurrentDate() {
        return format("yyyy-MM-dd", 0);
    }

    /** Today as yyyy.MM.dd, the form of the date ranges shown on screen. */
    public static String getCurrentDate1() {
        return format("yyyy.MM.dd", 0);
    }

    /** The day seven days before today, as yyyy.MM.dd. */
    public static String getSevenDaysAgo() {
        return format("yyyy.MM.dd", -7);
    }

    private static String format(String pattern, int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
