package com.talvetra.vchat.launch;

/**
 * The source and extra of the link the app was launched from, and whether that link still waits to
 * be handled by the home page. No link is held until one is recorded.
 */
public final class LaunchParams {

    /**
     * Volatile: a thread always sees the latest value of each field. The three fields are read one
     * by one, not together under a lock.
     */
    private static volatile String source;
    private static volatile String extra;
    private static volatile boolean pending;

    private LaunchParams() {
    }

    /**
     * Null while no link has been recorded.
     */
    public static String getSource() {
        return source;
    }

    public static String getExtra() {
        return extra;
    }

    public static boolean isPending() {
        return pending;
    }
}
