package com.ralrarix.fep_mlnpm.maker

import com.talvetra.mls.InitData
import com.talvetra.mls.adapter.ScriptReader
import com.talvetra.mls.lite.LuaClient
import com.talvetra.mls.maker.AbstractLuaMaker
import com.talvetra.mls.maker.BundleResult
import com.talvetra.mls.utils.ScriptLoadException
import com.talvetra.mls.utils.ScriptLoadInfo
import com.talvetra.mls.wrapper.ScriptBundle

internal class LuaProjectMaker(
    private val data: InitData,
    val loader: ScriptReader,
    private val luaClient: LuaClient
) : AbstractLuaMaker() {

    override fun getLuaClient(): LuaClient {
        return luaClient
    }

    fun load() {
        val builder = ScriptLoadInfo(data)
        val url = data.url
        // Only URLs containing "LuaHotReload" put the full URL into builder.localPath; other URLs
        // leave that field as the ScriptLoadInfo constructor set it.
        if (url.contains("LuaHotReload")) {
            builder.localPath = data.url
        }
        // The built config gets this maker as an argument, so the loader can report back through
        // the onRequest and onScriptLoadError overrides below.
        val config = builder.withCallback(this)
        loader.loadScript(config)
    }

    /**
     * Wraps a loaded script in BundleResult.Success and hands it to execute, the same path a load
     * failure takes.
     */
    override fun onRequest(scriptFile: ScriptBundle) {
        execute(BundleResult.Success(scriptFile))
    }

    /**
     * The exception may be null; it is wrapped as given, without a check.
     */
    override fun onScriptLoadError(e: ScriptLoadException?) {
        execute(BundleResult.Error(e))
    }
}
