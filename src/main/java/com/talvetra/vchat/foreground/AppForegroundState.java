/*
 * Process-wide foreground flag. A static boolean is written and read only through static
 * synchronized methods, which lock on the class object, so each read sees the latest write.
 */
package com.talvetra.vchat.foreground;

import kotlin.Metadata;

@Metadata
public final class AppForegroundState {
    private static boolean foreground;
    public static final AppForegroundState INSTANCE = new AppForegroundState();

    private AppForegroundState() {
    }

    public static final synchronized void setForeground( boolean isForeground) {
        foreground = isForeground;
    }

    public static final synchronized boolean getForeground() {
        return foreground;
    }
}
