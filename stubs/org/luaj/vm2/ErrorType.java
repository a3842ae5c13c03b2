package org.luaj.vm2;

/**
 * Stand-in for the MLN Lua engine's error kinds (org.luaj.vm2 of MLN, not served): the kind of a
 * script error the runtime reports.
 */
public enum ErrorType {
    require
}
