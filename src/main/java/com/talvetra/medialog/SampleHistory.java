/*
 * Records (key, value) samples: keys go into a LimitedQueue sized to the capacity, and values go
 * into an int array reused as a ring. formatKeys renders the stored keys as text. Each put writes
 * to both, and the two share a capacity but are stored and indexed separately.
 */
package com.talvetra.medialog;

import com.dorviria.proxy.LimitedQueue;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Iterator;

public class SampleHistory {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int[] values;
    public LimitedQueue<Integer> keys;
    /**
     * This is the next slot in values; put wraps it back to 0 before writing whenever it reaches
     * the array length.
     */
    private int writeIndex;

    public SampleHistory(int size) {
        // A non-positive size falls back to 5, so the array and the queue never have zero
        // capacity.
        if (size <= 0) {
            size = 5;
        }
        this.keys = new LimitedQueue<>(size);
        this.values = new int[size];
        this.writeIndex = 0;
    }

    public void put(int key, int value) {
        if (PatchProxy.proxy(new Object[]{new Integer(key), new Integer(value)}, this, changeQuickRedirect, false, 2209, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // values is used as a ring buffer: wrap around once the end is reached
        if (this.writeIndex >= this.values.length) {
            this.writeIndex = 0;
        }
        this.keys.add(Integer.valueOf(key));
        int[] buffer = this.values;
        int index = this.writeIndex;
        // With size 2, three puts write slots 0, 1 and then 0 again, overwriting the first value.
        buffer[index] = value;
        this.writeIndex = index + 1;
    }

    public String formatKeys() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2210, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        int count = 0;
        Iterator it = this.keys.iterator();
        while (it.hasNext()) {
            Object key = it.next();
            if (count != 0) {
                sb.append(",");
            }
            // Each key is passed as a single vararg, so it is wrapped in its own parentheses: keys
            // 3 and 7 give [(3),(7)].
            sb.append(formatArgs(key));
            count++;
        }
        sb.append("]");
        return sb.toString();
    }

    private String formatArgs(Object... args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 2211, new Class[]{Object[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(args[i]);
            }
        }
        sb.append(")");
        return sb.toString();
    }
}
