package com.mm.rifle;

/**
 * A log sink for the crash reporter's own messages, set with Rifle.setLogger.
 */
public interface ICrashLog {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void f(String tag, String message);

    /**
     * Receives CrashLog.printErrStackTrace, always under the tag "Rifle".
     */
    void printError(String tag, Throwable throwable);
}
