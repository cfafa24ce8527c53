package net.zalnemex.bulb.base.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log-in dates, kept as yyyy-MM-dd.
 */
public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd";

    /**
     * 今天的日期
     */
    public static String getData() {
        return new SimpleDateFormat(PATTERN).format(new Date());
    }

    /**
     * Whole days from the first date to the second; 0 when either cannot be read.
     */
    public static long getDifferentDate(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN);
        try {
            return Math.round((format.parse(to).getTime() - format.parse(from).getTime()) / (24.0 * 60 * 60 * 1000));
        } catch (ParseException e) {
            return 0;
        }
    }
}
