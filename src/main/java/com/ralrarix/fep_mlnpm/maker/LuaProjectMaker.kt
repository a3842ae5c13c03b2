package com.ralrarix.fep_mlnpm.maker

import com.talvetra.mls.InitData
import com.talvetra.mls.adapter.q_2
import com.talvetra.mls.lite.LuaClient
import com.talvetra.mls.maker.BundleResult
import com.talvetra.mls.maker.a_2
import com.talvetra.mls.utils.ScriptLoadException
import com.talvetra.mls.utils.c.c_2
import com.talvetra.mls.wrapper.m_2

internal class LuaProjectMaker(
    private val data: InitData,
    val loader: q_2,
    private val luaClient: LuaClient
) : a_2() {

    override fun c(): LuaClient {
        return luaClient
    }

    fun load() {
        val builder = c_2(data)
        val url = data.url
        // Only URLs containing "LuaHotReload" put the full URL into builder.e; other URLs leave
        // that field as c_2 set it.
        if (url.contains("LuaHotReload")) {
            builder.e = data.url
        }
        // The built config gets this maker as an argument, so the loader can report back through
        // the two a overrides below.
        val config = builder.a(this)
        loader.a(config)
    }

    /**
     * Wraps a loaded script in BundleResult.b_2 and hands it to execute, the same path a load
     * failure takes.
     */
    override fun a(scriptFile: m_2) {
        execute(BundleResult.b_2(scriptFile))
    }

    /**
     * The exception may be null; it is wrapped as given, without a check.
     */
    override fun a(e: ScriptLoadException?) {
        execute(BundleResult.a_2(e))
    }
}
