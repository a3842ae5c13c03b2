package com.talvetra.mls.adapter;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): where the runtime's log lines go, by level
 * (format text with arguments), and failures with their stack trace.
 */
public interface LogAdapter {
    void i(String tag, String log, Object... args);

    void d(String tag, String log, Object... args);

    void w(String tag, String log, Object... args);

    void e(String tag, String log, Object... args);

    void e(String tag, Throwable t, String log, Object... args);

    void printStackTrace(String tag, Throwable t);
}
