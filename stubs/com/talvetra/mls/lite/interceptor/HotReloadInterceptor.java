package com.talvetra.mls.lite.interceptor;

import androidx.lifecycle.LifecycleOwner;
import kotlin.jvm.functions.Function1;
import com.talvetra.mls.lite.data.ScriptResult;
import com.talvetra.mls.utils.ScriptLoadException;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native Lua engine is not rebuilt):
 * the step that reloads a page when its scripts change during development; with no hot-reload
 * server here it hands the bundle on.
 */
public class HotReloadInterceptor implements Interceptor2 {
    public HotReloadInterceptor(LifecycleOwner owner, Function1<?, ?> reload) {
    }

    @Override
    public ScriptResult intercept(Chain chain) throws ScriptLoadException {
        return chain.proceed(chain.request());
    }
}
