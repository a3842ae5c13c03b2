package com.talvetra.vchat.framework.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting for counts shown in short form (1.5k, 2.3w).
 */
public final class DigitalUtil {

    private DigitalUtil() {
    }

    /**
     * Divides value by unit and keeps at most scale decimals, cut down rather than rounded up so a
     * count never shows more than it is; trailing zeros are dropped (10000 / 10000 gives "1").
     */
    public static String formatDecimal(double value, double unit, int scale) {
        // unit must not be 0: the infinite quotient makes BigDecimal.valueOf throw. Example: 15678
        // / 1000 at scale 1 gives "15.6", not "15.7".
        return BigDecimal.valueOf(value / unit).setScale(scale, RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString();
    }
}
