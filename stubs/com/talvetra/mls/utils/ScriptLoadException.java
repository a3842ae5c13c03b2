package com.talvetra.mls.utils;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): a script bundle could not be found, read or
 * run; the code of the failure is 0 when none is given.
 */
public class ScriptLoadException extends Exception {
    private final int code;

    public ScriptLoadException(String message) {
        super(message);
        this.code = 0;
    }

    public ScriptLoadException(ERROR error, Throwable cause) {
        super(error.name(), cause);
        this.code = error.code;
    }

    public ScriptLoadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
