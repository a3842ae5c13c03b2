package com.talvetra.vchat.chat.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Thresholds of the counts shown on feeds and profiles: plain, 'k', 'w' and the "10w+" cap. */
public class CountFormatterTest {

    @Test
    public void countsStepFromPlainToThousandsToTenThousandsToCap() {
        CountFormatter f = CountFormatter.INSTANCE;
        // Zero and null both show nothing rather than "0".
        assertEquals("", f.formatCount(0));
        assertEquals("", f.formatCount(null));
        assertEquals("999", f.formatCount(999));
        assertEquals("1k", f.formatCount(1000));
        // The value is cut, not rounded: 9999 is 9.999k, shown as "9.9k", not "10k".
        assertEquals("9.9k", f.formatCount(9999));
        assertEquals("1w", f.formatCount(10000));
        // The same cut applies here: 99999 is 9.9999w, shown as "9.9w".
        assertEquals("9.9w", f.formatCount(99999));
        // From 100000 on, every count shows the fixed "10w+".
        assertEquals("10w+", f.formatCount(100000));
    }
}
