package com.talvetra.molive.impb;

/**
 * The long link's state for status screens and logs: whether the session service is up, connected
 * and logged in, whether pushes flow, the server it reached and how long that took, the relogin
 * figures and the last status or error text.
 */
public final class ImStatus {
    /**
     * Each field is volatile on its own. A reader may see values from different moments, for
     * example connected set while connectedHost is still the previous server.
     */
    public static volatile boolean serviceCreated;
    public static volatile boolean connected;
    public static volatile boolean loggedIn;
    public static volatile boolean pushStatus;
    public static volatile String connectedHost;
    public static volatile int connectedPort;
    public static volatile long connectCostTime;
    public static volatile long reloginSeconds;
    public static volatile int reloginCount;
    /**
     * The message fields start empty, not null.
     */
    public static volatile String errorMessage = "";
    public static volatile String statusMessage = "";
}
