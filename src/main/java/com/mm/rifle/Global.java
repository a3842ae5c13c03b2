package com.mm.rifle;

import android.content.Context;

/**
 * State of the crash reporter, set up by Rifle.init.
 */
public class Global {
    /**
     * Volatile, so a value set on the init thread is visible to crash handlers on other threads.
     */
    public static volatile boolean isInitialized;
    public static Context context;
    public static String appId;
    public static boolean debuggable;
    public static String crashHomeDir;
    public static String curProcessName;
    public static UserStrategy strategy;
    /**
     * commonInfo and logPrinter exist from class load, before init runs.
     */
    public static final CommonInfo commonInfo = new CommonInfo();
    public static final LogPrinter logPrinter = new LogPrinter();
}
