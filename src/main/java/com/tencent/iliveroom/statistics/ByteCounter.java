/*
 * Process-wide table of byte totals keyed by integer slot, wrapped in a synchronized map so any
 * thread can set or read it; unknown keys read as 0.
 */
package com.tencent.iliveroom.statistics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ByteCounter {
    private static Map<Integer, Long> byteCounters = new HashMap<Integer, Long>();

    static {
        byteCounters = Collections.synchronizedMap(byteCounters);
    }

    public static void setBytes(int key, long value) {
        byteCounters.put(key, value);
    }

    public static long getBytes(int key) {
        Long value = byteCounters.get(key);
        if (null != value) {
            return value;
        } else {
            return 0L;
        }
    }
}
