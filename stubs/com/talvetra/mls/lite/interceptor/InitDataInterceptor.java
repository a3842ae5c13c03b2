package com.talvetra.mls.lite.interceptor;

import com.talvetra.mls.InitData;
import com.talvetra.mls.lite.data.ScriptResult;
import com.talvetra.mls.utils.ScriptLoadException;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native Lua engine is not rebuilt):
 * the step that gives a load the page's start data; it hands the bundle on.
 */
public class InitDataInterceptor implements Interceptor2 {
    public InitDataInterceptor(InitData initData) {
    }

    @Override
    public ScriptResult intercept(Chain chain) throws ScriptLoadException {
        return chain.proceed(chain.request());
    }
}
