package com.talvetra.vchat.module_profile.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class SameDayCheckerTest {

    /**
     * clear() zeroes every field first, so seconds and millis are 0. The month is the zero-based
     * Calendar constant, in the default time zone.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void sameCalendarDayOnlyWhenDayMonthAndYearMatch() {
        // Hours 1 and 23 of one day match. The next two cases differ only in month, then only in
        // year.
        assertTrue(SameDayChecker.isSameDay(at(2024, Calendar.MARCH, 5, 1), at(2024, Calendar.MARCH, 5, 23)));
        assertFalse(SameDayChecker.isSameDay(at(2024, Calendar.MARCH, 5, 12), at(2024, Calendar.APRIL, 5, 12)));
        assertFalse(SameDayChecker.isSameDay(at(2024, Calendar.MARCH, 5, 12), at(2025, Calendar.MARCH, 5, 12)));
    }
}
