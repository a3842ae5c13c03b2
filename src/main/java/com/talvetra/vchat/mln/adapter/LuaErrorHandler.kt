/*
 * Handles Lua errors: caught ones are logged and forwarded as an event to the app callback, if
 * present; onError returns true in every case.
 */
package com.talvetra.vchat.mln.adapter

import com.talvetra.mls.MLNSettings
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import org.luaj.vm2.Globals

class LuaErrorHandler(private val reportErrors: Boolean) : MLNSettings.SettingsBuilder {

    override fun onError(caught: Boolean, globals: Globals?, throwable: Throwable?): Boolean {
        if (caught) {
            VLog.info("lua_catch:$throwable")
            val callback = AppEnvironment.getCallback()
            // A null throwable appends the text "null".
            callback?.onEvent("lua_catch_exception", "内容是：" + throwable?.toString(), "90006")
        }
        return true
    }

}
