/*
 * Supplies the Lua client that AbstractLuaMaker loads scripts with. The client is built once, on
 * first request, with init-data, default, hot-reload and cleanup interceptors, full userdata only,
 * and the lifecycle owner. The hot-reload interceptor receives execute, so reloads go back through
 * the same load-and-report path. The error and request callbacks do nothing here.
 */
package com.talvetra.mls.maker

import androidx.lifecycle.LifecycleOwner
import com.talvetra.mls.InitData
import com.talvetra.mls.lite.LuaClient
import com.talvetra.mls.lite.data.UserdataType
import com.talvetra.mls.lite.interceptor.CleanupInterceptor
import com.talvetra.mls.lite.interceptor.DefaultInterceptor
import com.talvetra.mls.lite.interceptor.HotReloadInterceptor
import com.talvetra.mls.lite.interceptor.InitDataInterceptor
import com.talvetra.mls.utils.ScriptLoadException
import com.talvetra.mls.wrapper.ScriptBundle

class LuaMaker : AbstractLuaMaker() {

    private lateinit var lifecycleOwner2: LifecycleOwner
    lateinit var initData: InitData

    /**
     * The lazy block reads initData the first time getLuaClient is called, so initData must be
     * assigned before then.
     */
    private val clientLazy = lazy {
        LuaClient.builder()
            .addInterceptor(InitDataInterceptor(initData))
            .addDefaultInterceptor(DefaultInterceptor())
            .addHotReloadInterceptor(HotReloadInterceptor(lifecycleOwner2, ::execute))
            .addCleanupInterceptor(CleanupInterceptor())
            .setUserdataType(UserdataType.ONLY_FULL)
            .setLifecycleOwner(lifecycleOwner2)
    }


    override fun onScriptLoadError(e: ScriptLoadException) {
    }

    override fun onRequest(request: ScriptBundle) {
    }

    override fun getLuaClient(): LuaClient {
        return clientLazy.value
    }
}
