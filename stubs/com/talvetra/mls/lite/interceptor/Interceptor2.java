package com.talvetra.mls.lite.interceptor;

import com.talvetra.mls.lite.data.ScriptResult;
import com.talvetra.mls.utils.ScriptLoadException;
import com.talvetra.mls.wrapper.ScriptBundle;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): one step of a client's load chain; it may
 * change the bundle, hand it on (Chain.proceed) and look at or replace the result.
 */
public interface Interceptor2 {
    ScriptResult intercept(Chain chain) throws ScriptLoadException;

    interface Chain {
        ScriptBundle request();

        String scriptName();

        ScriptResult proceed(ScriptBundle request) throws ScriptLoadException;
    }
}
