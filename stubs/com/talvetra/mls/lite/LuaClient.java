package com.talvetra.mls.lite;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.talvetra.mls.lite.data.ScriptResult;
import com.talvetra.mls.lite.data.UserdataType;
import com.talvetra.mls.lite.interceptor.Interceptor2;
import com.talvetra.mls.utils.ScriptLoadException;
import com.talvetra.mls.wrapper.ScriptBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): loads script bundles through its chain of
 * steps, in the order added (own steps, then the default, hot-reload and cleanup ones). A load
 * that fails is reported and gives null.
 */
public class LuaClient {
    private final List<Interceptor2> interceptors = new ArrayList<>();
    private Interceptor2 defaultInterceptor;
    private Interceptor2 hotReloadInterceptor;
    private Interceptor2 cleanupInterceptor;
    private UserdataType userdataType;
    private LifecycleOwner lifecycleOwner;

    public static LuaClient builder() {
        return new LuaClient();
    }

    public LuaClient addInterceptor(Interceptor2 interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public LuaClient addDefaultInterceptor(Interceptor2 interceptor) {
        defaultInterceptor = interceptor;
        return this;
    }

    public LuaClient addHotReloadInterceptor(Interceptor2 interceptor) {
        hotReloadInterceptor = interceptor;
        return this;
    }

    public LuaClient addCleanupInterceptor(Interceptor2 interceptor) {
        cleanupInterceptor = interceptor;
        return this;
    }

    public LuaClient setUserdataType(UserdataType type) {
        userdataType = type;
        return this;
    }

    public LuaClient setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
        return this;
    }

    /** A pending load of the bundle; run() does it. */
    public Call load(final ScriptBundle bundle) {
        return new Call(bundle);
    }

    /** Drops what earlier loads left; this client keeps no Lua state. */
    public void reset() {
    }

    public void reportError(String scriptName, ScriptLoadException e) {
        Log.e("MLN", "script load failed: " + scriptName, e);
    }

    public class Call {
        private final ScriptBundle bundle;

        Call(ScriptBundle bundle) {
            this.bundle = bundle;
        }

        public ScriptResult run() {
            List<Interceptor2> chain = new ArrayList<>(interceptors);
            for (Interceptor2 i : new Interceptor2[]{hotReloadInterceptor, defaultInterceptor, cleanupInterceptor}) {
                if (i != null) {
                    chain.add(i);
                }
            }
            LuaChain start = new LuaChain(LuaClient.this, chain, 0, bundle);
            try {
                return start.proceed(bundle);
            } catch (ScriptLoadException e) {
                reportError(start.scriptName(), e);
                return null;
            }
        }
    }
}
