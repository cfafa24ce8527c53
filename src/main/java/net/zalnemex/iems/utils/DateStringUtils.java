package net.zalnemex.iems.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Dates as the screens show them ("2016.05.01", ranges "2016.05.01~2016.05.07") and as the
 * server takes them ("2016-05-01").
 */
public class DateStringUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * "2016-05-01" becomes "2016.05.01".
     */
    public static String replaceMinusToDot(String date) {
        return StringUtils.replace(date, "-", ".");
    }

    /**
     * "2016.05.01" becomes "2016-05-01".
     */
    public static String replaceDotToMinus(String date) {
        return StringUtils.replace(date, ".", "-");
    }

    /**
     * Splits a range "begin~end" into {begin, end}; a single date gives {date}.
     */
    public static String[] getString(String interval) {
        String[] dates = interval.split("~");
        for (int i = 0; i < dates.length; i++) {
            dates[i] = dates[i].trim();
        }
        return dates;
    }

    /**
     * Days from date2 to date1, each written "yyyy-MM-dd" or "yyyy.MM.dd": positive when date1 is
     * later. A date that cannot be read gives Integer.MAX_VALUE, which every range check refuses.
     */
    public static int DateCompare(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            Date d1 = format.parse(replaceDotToMinus(date1.trim()));
            Date d2 = format.parse(replaceDotToMinus(date2.trim()));
            // Rounded, so a daylight-saving hour does not change the count.
            return (int) Math.round((d1.getTime() - d2.getTime()) / (double) DAY_MILLIS);
        } catch (ParseException e) {
            e.printStackTrace();
            return Integer.MAX_VALUE;
        }
    }
}
