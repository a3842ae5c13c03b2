package com.lanritia.engine;

/**
 * Stand-in for the link SDK's engine loader (it loads the native link engine and sets where its
 * log files go). No native engine is loaded here: it keeps the log directory and its size limit
 * and whether the engine was started.
 */
public final class LinkEngineStartResolver {
    private static boolean started;
    private static String logDirectory;
    private static long logMaxSize;

    private LinkEngineStartResolver() {
    }

    public static synchronized void init() {
        started = true;
    }

    public static synchronized void release() {
        started = false;
    }

    public static synchronized void setLogDirectory(String directory, long maxSize) {
        logDirectory = directory;
        logMaxSize = maxSize;
    }
}
