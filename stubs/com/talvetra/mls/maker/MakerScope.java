package com.talvetra.mls.maker;

import com.talvetra.mls.lite.LuaClient;
import com.talvetra.mls.utils.ScriptLoadException;
import com.talvetra.mls.wrapper.ScriptBundle;

import kotlinx.coroutines.CoroutineScope;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): what a script maker gives the runtime: its
 * client, and what it does with a load error or a bundle to run.
 */
public interface MakerScope extends CoroutineScope {
    LuaClient getLuaClient();

    void onScriptLoadError(ScriptLoadException e);

    void onRequest(ScriptBundle request);
}
