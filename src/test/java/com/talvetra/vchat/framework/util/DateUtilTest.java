package com.talvetra.vchat.framework.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** Age, star sign and "time ago" rules shown on profiles and in chat lists. */
public class DateUtilTest {

    private static long millis(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // clear drops the current time's fields, so only the given date and noon are set.
        cal.clear();
        // Calendar months are 0-based, hence month - 1.
        cal.set(year, month - 1, day, 12, 0);
        return cal.getTimeInMillis();
    }

    @Test
    public void ageCountsOnlyCompletedYears() {
        // Born 2000-06-15: a day before the 2024 birthday is still 23, and on the day it is 24.
        assertEquals(23, DateUtil.getAge(2000, 6, 15, millis(2024, 6, 14)));
        assertEquals(24, DateUtil.getAge(2000, 6, 15, millis(2024, 6, 15)));
        assertEquals(23, DateUtil.getAge(2000, 6, 15, millis(2024, 5, 30)));
    }

    @Test
    public void zodiacSignChangesOnItsBoundaryDays() {
        assertEquals("摩羯座", DateUtil.getZodiacSign(1, 19));
        assertEquals("水瓶座", DateUtil.getZodiacSign(1, 20));
        assertEquals("射手座", DateUtil.getZodiacSign(12, 21));
        assertEquals("摩羯座", DateUtil.getZodiacSign(12, 22));
        assertEquals("", DateUtil.getZodiacSign(13, 1));
    }

    @Test
    public void timeAgoPicksTheLargestWholeUnitBelowAWeek() {
        long now = System.currentTimeMillis();
        assertEquals("现在", DateUtil.formatTimeAgo(now));
        // Each offset adds one second past the whole unit so the shown count is exactly 5, 3 or 2,
        // not the unit below.
        assertEquals("5分钟前", DateUtil.formatTimeAgo(now - 5 * 60_000L - 1_000L));
        assertEquals("3小时前", DateUtil.formatTimeAgo(now - 3 * 3_600_000L - 1_000L));
        assertEquals("2天前", DateUtil.formatTimeAgo(now - 2 * 86_400_000L - 1_000L));
    }

    @Test
    public void daysAndHoursBetweenTruncateAndIgnoreNegativeGaps() {
        // 7,500,000 ms is 2 h 5 min, truncated to 2. The reversed order gives 0, not a negative
        // count.
        assertEquals(2, DateUtil.hoursBetween(0, 7_500_000L));
        assertEquals(0, DateUtil.hoursBetween(7_500_000L, 0));
        // 47 hours is one whole day, truncated to 1.
        assertEquals(1, DateUtil.daysBetween(0L, 47 * 3_600_000L));
    }
}
