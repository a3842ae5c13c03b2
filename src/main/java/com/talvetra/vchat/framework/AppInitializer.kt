/*
 * Stores the context and config, falling back to a default config, runs FrameworkInitializer, then
 * marks AppEnvironment ready.
 */
package com.talvetra.vchat.framework

import android.app.Application

object AppInitializer {

    fun init(context: Application, config: FrameworkConfig?) {
        // Returns early when already initialized, leaving existing state untouched.
        if (AppConfigHolder.instance.isInitialized()) {
            return
        }
        AppEnvironment.context = context
        AppConfigHolder.instance.setConfig(config ?: FrameworkConfig())
        FrameworkInitializer.instance.initialize()
        AppEnvironment.setReady(true)
    }
}
