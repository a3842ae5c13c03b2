/*
 * Tells whether two epoch-millisecond timestamps fall on the same calendar date in the default
 * time zone, comparing day of month, month and year.
 */
package com.talvetra.vchat.module_profile.helper;

import java.util.Calendar;
import java.util.Date;

public class SameDayChecker {

    public static boolean isSameDay(long time1, long time2) {
        long end = time2;
        Date date = new Date(end);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Date date2 = new Date(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        // All three fields must match; day and month alone would also match the same date in
        // different years.
        return calendar.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
                && calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }
}
