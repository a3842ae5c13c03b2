package com.talvetra.mls.lite.interceptor;

import com.talvetra.mls.lite.data.ScriptResult;
import com.talvetra.mls.utils.ScriptLoadException;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native Lua engine is not rebuilt):
 * the step that would free the Lua state after a failed load; the stand-in keeps none, so it hands
 * the bundle on.
 */
public class CleanupInterceptor implements Interceptor2 {
    @Override
    public ScriptResult intercept(Chain chain) throws ScriptLoadException {
        return chain.proceed(chain.request());
    }
}
