/*
 * Turns a nullable count into a short display label. formatCount splits at 1000 and 10000, and
 * formatWanCount splits only at 10000. Both return an empty string for null or non-positive input
 * and the plain number below their first threshold. Above it they pass the value and a divisor to
 * DigitalUtil.formatDecimal and append a one-letter suffix. The class keeps no state beyond the
 * shared INSTANCE.
 */
package com.talvetra.vchat.chat.common.util;

import com.talvetra.vchat.framework.util.DigitalUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.ranges.IntRange;

public final class CountFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final CountFormatter INSTANCE = new CountFormatter();

    private CountFormatter() {
    }

    public final String formatCount(Integer $this$formatCount) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{$this$formatCount}, this, changeQuickRedirect, false, 19015, new Class[]{Integer.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Null, zero and negative counts skip this block and reach the empty string at the end.
        if ($this$formatCount != null && $this$formatCount.intValue() > 0) {
            double bigNum = $this$formatCount.intValue();
            if ($this$formatCount.intValue() < 1000) {
                return $this$formatCount.toString();
            }
            if (new IntRange(1000, 9999).contains($this$formatCount.intValue())) {
                // Example: 1500 becomes formatDecimal(1500.0, 1000.0, 1) followed by 'k'. Counts
                // from 10000 through 99999 use divisor 10000 and the suffix 'w' instead.
                StringBuilder append = new StringBuilder().append(DigitalUtil.formatDecimal(bigNum, 1000.0d, 1)).append('k');
                return append.toString();
            } else if (new IntRange(10000, 99999).contains($this$formatCount.intValue())) {
                StringBuilder append2 = new StringBuilder().append(DigitalUtil.formatDecimal(bigNum, 10000.0d, 1)).append('w');
                return append2.toString();
            } else {
                // Every count from 100000 up to Integer.MAX_VALUE gets this fixed label.
                return "10w+";
            }
        }
        return "";
    }

    public final String formatWanCount(Integer $this$formatWanCount) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{$this$formatWanCount}, this, changeQuickRedirect, false, 19016, new Class[]{Integer.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if ($this$formatWanCount != null && $this$formatWanCount.intValue() > 0) {
            double bigNum = $this$formatWanCount.intValue();
            if ($this$formatWanCount.intValue() < 10000) {
                return $this$formatWanCount.toString();
            }
            // Counts of 1,000,000,000 or more match no branch and fall through to the empty
            // string, the same as null.
            if (new IntRange(10000, 999999999).contains($this$formatWanCount.intValue())) {
                StringBuilder append = new StringBuilder().append(DigitalUtil.formatDecimal(bigNum, 10000.0d, 1)).append('w');
                return append.toString();
            }
        }
        return "";
    }
}
