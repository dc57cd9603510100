/*
 * Formats times with SimpleDateFormat patterns in the US locale.
 */
package com.jalsavex.smart.commons.util.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting in the default time zone.
 */
public class DateUtil {

    /**
     * Compact time stamp to the second, safe in file names, e.g. 20180514205828.
     */
    public static final SimpleDateFormat STR_TIME = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    public static String getDateFormatString(long timeMillis, String pattern) {
        // Each call builds a new formatter, so no formatter instance is shared between callers.
        // The US locale keeps digits and names independent of the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }
}
