package com.talvetra.mls.log;

import org.luaj.vm2.ErrorType;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): a receiver of the runtime's script error
 * messages.
 */
public interface LogSink {
    void error(String msg);

    void error(String msg, ErrorType type);
}
