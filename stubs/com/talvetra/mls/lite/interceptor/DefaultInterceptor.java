package com.talvetra.mls.lite.interceptor;

import com.talvetra.mls.lite.data.ScriptResult;
import com.talvetra.mls.utils.ScriptLoadException;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native Lua engine is not rebuilt):
 * the step that would run the bundle's entry script on the engine; there is none here, so it hands
 * the bundle on to the chain's end.
 */
public class DefaultInterceptor implements Interceptor2 {
    @Override
    public ScriptResult intercept(Chain chain) throws ScriptLoadException {
        return chain.proceed(chain.request());
    }
}
