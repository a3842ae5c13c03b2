package com.talvetra.vchat.satistics.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Durations (nanoseconds) are reported in five-minute buckets, ages in fixed groups. */
public class EventTrackerTest {

    private static long minutes(long m, long s) {
        // For example, minutes(6, 0) = 360 s = 360,000,000,000 ns.
        return (m * 60 + s) * 1_000_000_000L;
    }

    @Test
    public void durationLevelCountsStartedFiveMinuteSpans() {
        EventTracker tracker = EventTracker.INSTANCE;
        assertEquals("1", tracker.getDurationLevel(0));
        // This is the boundary pair: 359 s is still "1", and 360 s is "2".
        assertEquals("1", tracker.getDurationLevel(minutes(5, 59)));
        assertEquals("2", tracker.getDurationLevel(minutes(6, 0)));
        assertEquals("3", tracker.getDurationLevel(minutes(12, 0)));
        assertEquals("0", tracker.getAgeGroup(15));
        assertEquals("1", tracker.getAgeGroup(18));
        assertEquals("6", tracker.getAgeGroup(31));
    }
}
