package com.talvetra.vchat.framework.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal helpers for scale values: products and rounding done in decimal, so 0.01 steps do not
 * drift the way float arithmetic does.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** {@code count} steps of {@code unit}. */
    public static double format(int count, float unit) {
        // Float.toString keeps the short decimal form: 3 steps of 0.1f give 0.3, not
        // 0.3000000044703.
        return new BigDecimal(count).multiply(new BigDecimal(Float.toString(unit))).doubleValue();
    }

    /** {@code value} rounded half-up to {@code scale} decimals. */
    public static double format(double value, int scale) {
        // Double.toString keeps the written form, so 2.675 at scale 2 rounds to 2.68, not 2.67 as
        // its binary value would.
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
