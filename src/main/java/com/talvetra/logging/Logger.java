/*
 * Logger is an eagerly created singleton whose methods all do nothing. getName always returns
 * null, so callers get no logging output or state from it.
 */
package com.talvetra.logging;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Logging Utility.
 */
public class Logger {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created when the class loads. The private constructor keeps this the only instance.
     */
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    private Logger() {
    }

    public void setLevel(int level) {
    }

    public void addListener(LogListener logListener) {
    }

    public void setName(String name) {
    }

    /**
     * Both message and level are ignored.
     */
    public void log(String message, int level) {
    }

    public void clear() {
    }

    public void remove(String tag) {
    }

    /**
     * Returns null even after setName, since nothing is stored.
     */
    public String getName() {
        return null;
    }

    public void setTag(String tag) {
    }

}
