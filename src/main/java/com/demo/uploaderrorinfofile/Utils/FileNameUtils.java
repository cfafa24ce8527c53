/*
 * Builds timestamp file names: a 17-digit string of year, month, day, hour, minute, second and
 * millisecond, so names sort in time order.
 */
package com.demo.uploaderrorinfofile.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileNameUtils {

	public static String genFileNameByDateTime() {
		Date now = new Date(System.currentTimeMillis());
		return genFileNameByDateTime(now);
	}

	public static String genFileNameByDateTime(Date date) {
		String format = "yyyyMMddHHmmssSSS";
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINESE);
		return sdf.format(date);
	}

}
