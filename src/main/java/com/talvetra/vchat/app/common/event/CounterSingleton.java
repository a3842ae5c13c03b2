/*
 * Process-wide counter: a static int reached through the single INSTANCE, raised by increment,
 * read by getCount, zeroed by reset.
 */
package com.talvetra.vchat.app.common.event;

import com.meituan.robust.ChangeQuickRedirect;

public final class CounterSingleton {
    public static final CounterSingleton INSTANCE = new CounterSingleton();
    /**
     * Static, so the count belongs to the class, not to INSTANCE.
     */
    private static int count = 0;

    private CounterSingleton() {
    }

    public static ChangeQuickRedirect changeQuickRedirect;


    public final synchronized void increment() {
        // At Integer.MAX_VALUE the next increment wraps to Integer.MIN_VALUE.
        count++;
    }

    public final int getCount() {
        return count;
    }

    public final void reset() {
        count = 0;
    }
}
